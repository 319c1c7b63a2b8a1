/*
 * Holds three money totals as strings; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class FinanceCountMoneyVo {
    private String total;
    private String cbTotal;
    private String mlTotal;
}
