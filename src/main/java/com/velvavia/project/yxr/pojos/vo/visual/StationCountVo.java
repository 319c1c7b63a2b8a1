/*
 * Station count per region, with the name and count held as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class StationCountVo {
    private String name;    //区域名称
    private String num;     //数量
}
