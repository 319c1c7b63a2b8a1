/*
 * Station name paired with its oil output, both as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountStationOilVo {
    private String name;    //站点名称
    private String oil;     //出油量
}
