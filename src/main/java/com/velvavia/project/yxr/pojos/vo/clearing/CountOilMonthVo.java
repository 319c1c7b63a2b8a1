/*
 * One day's oil figure for a chart, with the date and value kept as text.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

@Data
public class CountOilMonthVo {
    private String time;    //日期 yyyy-MM-dd
    private String oil;
}
