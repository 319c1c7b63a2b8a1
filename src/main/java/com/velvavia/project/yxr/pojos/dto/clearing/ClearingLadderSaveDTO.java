/*
 * Request body for one settlement tier of a template. Weight and unit price are BigDecimal, so
 * decimal values such as 0.1 are kept exactly.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import java.math.BigDecimal;

import lombok.Data;

/**
 * 结算阶梯
 */
@Data
public class ClearingLadderSaveDTO {
    private String id;

    /**
     * 结算模板id
     */
    private String configId;

    /**
     * 重量（不超过该重量时按本阶梯结算）
     */
    private BigDecimal weight;

    /**
     * 单价
     */
    private BigDecimal money;
}
