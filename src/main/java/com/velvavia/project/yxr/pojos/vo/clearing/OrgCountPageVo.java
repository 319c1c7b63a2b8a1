/*
 * Holds one organization's row for a paged clearing summary, pairing each current-month figure
 * with its overall total, all kept as Strings.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so renaming a
 * field renames its accessors.
 */
@Data
public class OrgCountPageVo {
    private  String id;
    private  String name;
    private  String operatorId;
    private  String operatorName;
    private  String clearingMonthOil;//开卡本月份数量
    private  String clearingTotalOil;//开卡总数量
    private  String clearingMonthMoney;//开卡本月金额
    private  String clearingTotalMoney;//开卡总金额
    private  String factoryMonthMoney;//装机回款当月金额
    private String factoryTotalMoney;//装机回款总金额

    private  String mlMonthMoney;//本月利润
    private  String mlTotalMoney;//总利润
    private  String monthMaterialCost;//当月物料费
    private  String materialCost;//总物料费
    private String monthProfit;//本月底薪
    private String profit;//总底薪

}
