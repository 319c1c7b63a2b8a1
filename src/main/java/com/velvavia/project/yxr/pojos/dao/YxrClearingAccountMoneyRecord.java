package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算入账记录（冻结到期后计入余额）
 */
@Getter
@Setter
@TableName("yxr_clearing_account_money_record")
public class YxrClearingAccountMoneyRecord extends DaoBase {

    /**
     * 清运单号
     */
    @TableField("order_id")
    private String orderId;

    /**
     * 入账用户（商户）ID
     */
    @TableField("source_id")
    private String sourceId;

    /**
     * 金额
     */
    @TableField("money")
    private BigDecimal money;

    /**
     * 冻结结束时间
     */
    @TableField("freeze_end_time")
    private Date freezeEndTime;
}
