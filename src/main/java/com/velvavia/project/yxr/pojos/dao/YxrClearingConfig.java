package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算模板
 */
@Getter
@Setter
@TableName("yxr_clearing_config")
public class YxrClearingConfig extends DaoBase {

    /**
     * 模板名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 分账类型 0：阶梯 1：固定
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 结算类型 0：月结 1：现结
     */
    @TableField("clearing_type")
    private Integer clearingType;

    /**
     * 固定单价
     */
    @TableField("money_total")
    private BigDecimal moneyTotal;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 渠道商ID
     */
    @TableField("channel_id")
    private String channelId;

    /**
     * 省市区
     */
    @TableField("address")
    private String address;
}
