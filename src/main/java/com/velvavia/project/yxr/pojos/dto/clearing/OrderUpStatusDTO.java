/*
 * Request to verify weights for, or set the status of, one or more comma-separated orders. Only id
 * is validated here.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class OrderUpStatusDTO {
    /**
     * 订单id，多个用,隔开
     */
    @NotEmpty(message = "订单id不能为空")
    private String id;

    /**
     * 核验重量（单个订单时必填）
     */
    private String num;

    /**
     * 传 5 时只把订单状态改为 5，不做核验
     */
    private String status;
}
