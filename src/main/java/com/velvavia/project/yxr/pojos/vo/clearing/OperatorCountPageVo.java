/*
 * Plain data holder for one bill row, with accessors generated by Lombok @Data.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

/*
*
* 描述：运营商对账 账单列表页
*/
@Data
public class OperatorCountPageVo {

    private String id;

    private String name;

    /**
     * Most values come in monthly and total pairs, all kept as ready-made strings, so no sums or
     * conversions happen here.
     */
    private String clearingMonthOil;

    private String clearingTotalOil;

    private String clearingMonthMoney;

    private String clearingTotalMoney;

    private String factoryMonthMoney;

    private String factoryTotalMoney;

    private String mlMonthMoney;

    private String mlTotalMoney;

    private String monthOperateCost;

    private String operateCost;

    private String monthProfit;

    private String profit;
}
