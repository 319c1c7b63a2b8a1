/*
 * Per-user monthly oil as a BigDecimal, unlike the text-based count rows.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import java.math.BigDecimal;

import lombok.Data;

/** 用户当月出油量（月总量 / 月平均） */
@Data
public class CountUserMonthOilListVo {

    private String userId;

    private BigDecimal oil;
}
