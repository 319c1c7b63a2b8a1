package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算模板阶梯
 */
@Getter
@Setter
@TableName("yxr_clearing_config_ladder")
public class YxrClearingConfigLadder extends DaoBase {

    /**
     * 结算模板ID
     */
    @TableField("config_id")
    private String configId;

    /**
     * 重量（不超过该重量时按本阶梯结算）
     */
    @TableField("weight")
    private BigDecimal weight;

    /**
     * 单价
     */
    @TableField("money")
    private BigDecimal money;
}
