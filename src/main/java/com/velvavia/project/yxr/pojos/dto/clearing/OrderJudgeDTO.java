/*
 * Verification request for one or more orders. Only id is validated, and money stays an unchecked
 * string.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class OrderJudgeDTO {
    /**
     * 订单id，多个用,隔开
     */
    @NotEmpty(message = "订单id不能为空")
    private String id;

    /**
     * 核验金额（单个订单时必填）
     */
    private String money;
}
