/*
 * Extends PageDTO with dashboard clearing-order filters by operator, region, status and time
 * range.
 */
package com.velvavia.project.yxr.pojos.dto.visual;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class VisualClearingOrderPageDTO extends PageDTO {
    /**
     * 运营商id
     */
    private String id;
    private String address;
    private String status;
    /**
     * 清运时间范围
     */
    private String startTime;
    private String endTime;
}
