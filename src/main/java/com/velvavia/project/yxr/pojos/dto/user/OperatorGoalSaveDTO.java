/*
 * Request body for an operator's monthly goal; operatorId, month and goal must be present, and
 * month is checked only for emptiness, not for the yyyy-MM shape.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class OperatorGoalSaveDTO {
    private String id;

    @NotEmpty(message = "运营商不能为空")
    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    @NotEmpty(message = "月份不能为空")
    private String month;

    /**
     * 目标（新增商户数）
     */
    @NotNull(message = "目标不能为空")
    private Integer goal;
}
