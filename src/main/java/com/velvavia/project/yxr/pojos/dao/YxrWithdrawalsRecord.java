/*
 * Maps one row of yxr_withdrawals_record for MyBatis-Plus. A row holds a payout request's number,
 * account, amount and operator, its processing status, and a separate review decision. It also
 * keeps the payment channel's reply text, refusal and failure notes, a self-withdrawal flag and
 * the payee account type. The accessors are plain pass-through getters and setters. Nothing here
 * links status to judgeStatus or checks the amount, so any such rule sits with the callers.
 */
package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

/**
 * <p>
 * 提现记录
 * </p>
 *
 */
@TableName("yxr_withdrawals_record")
public class YxrWithdrawalsRecord extends DaoBase {


    /**
     * 提现单单号
     */
    @TableField("`no`")
    private String    no;

    /**
     * 提现账号
     */
    @TableField("account_id")
    private String    accountId;

    /**
     * 提现金额
     */
    @TableField("amount")
    private BigDecimal amount;

    /**
     * 操作人ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 状态 (0:审核中 1:处理中 2:提现成功 3:提现失败)
     */
    @TableField("`status`")
    private Integer status;

    /**
     * (0:拒绝 1:同意）
     */
    @TableField("judge_status")
    private Integer judgeStatus;

    /**
     * 阿里返回信息
     */
    @TableField("ali_result")
    private String    aliResult;

    /**
     * 拒绝原因
     */
    @TableField("refuse_remark")
    private String    refuseRemark;

    /**
     * 审核人
     */
    @TableField("judge_user_id")
    private String    judgeUserId;

    /**
     * 失败原因
     */
    @TableField("fail_remark")
    private String    failRemark;

    /**
     * 是否自提现 (0:不是 1:是)
     */
    @TableField("is_withdrawals")
    private Integer isWithdrawals;

    /**
     *  收款账户类型 0：支付宝，1：微信
     */
    @TableField("clearing_type")
    private Integer clearingType;


    /**
     * The no column is quoted with backticks in the mapping so the generated SQL treats it as an
     * identifier.
     */
    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }


    /**
     * Amounts compare by scale under equals, so 5.0 and 5.00 differ there; use compareTo to
     * compare them. The setter accepts zero, negative or null values as given.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }


    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }


    /**
     * The processing status and judgeStatus are independent fields. Setting one never updates the
     * other, so a caller that changes one must set the other itself when both apply.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public Integer getJudgeStatus() {
        return judgeStatus;
    }

    public void setJudgeStatus(Integer judgeStatus) {
        this.judgeStatus = judgeStatus;
    }


    /**
     * The channel's reply is kept as raw text. This class does not parse it.
     */
    public String getAliResult() {
        return aliResult;
    }

    public void setAliResult(String aliResult) {
        this.aliResult = aliResult;
    }


    public String getRefuseRemark() {
        return refuseRemark;
    }

    public void setRefuseRemark(String refuseRemark) {
        this.refuseRemark = refuseRemark;
    }


    public String getJudgeUserId() {
        return judgeUserId;
    }

    public void setJudgeUserId(String judgeUserId) {
        this.judgeUserId = judgeUserId;
    }


    public String getFailRemark() {
        return failRemark;
    }

    public void setFailRemark(String failRemark) {
        this.failRemark = failRemark;
    }

    /**
     * (0:不是 1:是)
     */
    public Integer getIsWithdrawals() {
        return isWithdrawals;
    }

    /**
     * (0:不是 1:是)
     */
    public void setIsWithdrawals(Integer isWithdrawals) {
        this.isWithdrawals = isWithdrawals;
    }

    /**
     * The payee account type is a boxed Integer code. Null means unset, and no check limits it to
     * the two values listed on the field.
     */
    public Integer getClearingType() {
        return clearingType;
    }

    public void setClearingType(Integer clearingType) {
        this.clearingType = clearingType;
    }
}
