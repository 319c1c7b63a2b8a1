/*
 * Pairs a month string with an oil string; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountMonthOilVo {
    private String month;
    private String oil;
}
