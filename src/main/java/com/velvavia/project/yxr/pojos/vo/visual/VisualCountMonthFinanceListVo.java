/*
 * Money for one month under an Integer status, with the amount as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountMonthFinanceListVo {
    private String month;
    private String money;
    private Integer status;
}
