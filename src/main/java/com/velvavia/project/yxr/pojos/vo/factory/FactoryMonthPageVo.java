package com.velvavia.project.yxr.pojos.vo.factory;

import java.math.BigDecimal;

import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactory;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 回收厂家某月数据（yrf） */
@EqualsAndHashCode(callSuper = true)
@Data
public class FactoryMonthPageVo extends YxrRecoveryFactory {

    /** 月份 yyyy-MM **/
    private String month;
    /** 当月单价 **/
    private String univalent;
    /** 当月回收金额 **/
    private BigDecimal money;
    /** 当月回收量 **/
    private Integer num;
    /** 当年回收金额 **/
    private BigDecimal yearMoney;
    /** 当年回收量 **/
    private Integer yearNum;
}
