/*
 * Order oil totals overall, for today and for this month, all as text.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

@Data
public class CountOrderOilVo {
    private String total;
    private String today;
    private String month;
}
