package com.velvavia.project.yxr.pojos.vo.factory;

import java.math.BigDecimal;

import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactory;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 回收厂家分页（yrf） */
@EqualsAndHashCode(callSuper = true)
@Data
public class RecoveryFactoryPageVo extends YxrRecoveryFactory {

    /** 本月单价 **/
    private String univalent;
    /** 本年回收金额 **/
    private BigDecimal yearMoney;
    /** 本年回收量 **/
    private Integer yearNum;
}
