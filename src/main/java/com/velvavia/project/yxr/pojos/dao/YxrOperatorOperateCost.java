package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 运营商运营开支
 */
@Getter
@Setter
@TableName("yxr_operator_operate_cost")
public class YxrOperatorOperateCost extends DaoBase {

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    @TableField("`month`")
    private String month;

    /**
     * 金额
     */
    @TableField("money")
    private BigDecimal money;
}
