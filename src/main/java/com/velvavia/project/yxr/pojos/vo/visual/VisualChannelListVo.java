/*
 * Channel row for the dashboard: name, address and oil output.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualChannelListVo {
    private String name;    //渠道名称
    private String address;
    private String oil;     //出油量
}
