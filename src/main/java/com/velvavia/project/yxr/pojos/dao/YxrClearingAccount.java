package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算（提现）账户
 */
@Getter
@Setter
@TableName("yxr_clearing_account")
public class YxrClearingAccount extends DaoBase {

    /**
     * 账户名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 手机号
     */
    @TableField("phone")
    private String phone;

    /**
     * 账户类型（yz：业主）
     */
    @TableField("`type`")
    private String type;

    /**
     * 账户所属用户ID
     */
    @TableField("type_user_id")
    private String typeUserId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 支付类型 0：支付宝
     */
    @TableField("pay_type")
    private Integer payType;

    /**
     * 支付配置 json：{"name":支付宝姓名,"no":支付宝账号}
     */
    @TableField("pay_config")
    private String payConfig;

    /**
     * 结算周期
     */
    @TableField("periodic")
    private String periodic;

    /**
     * 余额
     */
    @TableField("balance")
    private BigDecimal balance;

    /**
     * 审核状态
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 审核同意书图片
     */
    @TableField("judge_pics")
    private String judgePics;

    /**
     * 审核人ID
     */
    @TableField("judge_user_id")
    private String judgeUserId;
}
