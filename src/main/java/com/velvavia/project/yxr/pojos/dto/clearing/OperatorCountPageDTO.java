/*
 * Extends PageDTO with operator statistics filters: a month, or a start and end time.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class OperatorCountPageDTO extends PageDTO {
    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    private String month;

    private String startTime;

    private String endTime;
}
