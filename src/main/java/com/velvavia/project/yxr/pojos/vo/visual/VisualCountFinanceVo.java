/*
 * Holds three finance totals as strings; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountFinanceVo {
    private String total;
    private String clearingTotal;
    private String withdrawalsTotal;
}
