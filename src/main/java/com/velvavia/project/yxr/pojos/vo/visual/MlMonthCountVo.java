/*
 * Gross margin total for one month, both values as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class MlMonthCountVo {
    private String month;
    private String total;   //毛利
}
