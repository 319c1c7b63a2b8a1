package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 收支记录
 */
@Getter
@Setter
@TableName("yxr_income_spending_record")
public class YxrIncomeSpendingRecord extends DaoBase {

    /**
     * 类型 0：支出 1：收入
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 金额
     */
    @TableField("money")
    private String money;

    /**
     * 变动后余额
     */
    @TableField("balance")
    private String balance;

    /**
     * 来源记录ID，多个用,隔开
     */
    @TableField("source_id")
    private String sourceId;

    /**
     * 备注
     */
    @TableField("remark")
    private String remark;
}
