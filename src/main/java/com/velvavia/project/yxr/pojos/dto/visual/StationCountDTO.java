package com.velvavia.project.yxr.pojos.dto.visual;

import lombok.Data;

/**
 * 大屏分布统计
 */
@Data
public class StationCountDTO {
    /**
     * 统计级别 0省 1市 2区
     */
    private Integer type;
    private String address;
    /**
     * 运营商id
     */
    private String id;
}
