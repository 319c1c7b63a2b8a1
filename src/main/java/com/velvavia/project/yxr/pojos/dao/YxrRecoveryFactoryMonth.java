package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 回收厂每月回收金额、回收量
 */
@Getter
@Setter
@TableName("yxr_recovery_factory_month")
public class YxrRecoveryFactoryMonth extends DaoBase {

    /**
     * 回收厂ID
     */
    @TableField("factory_id")
    private String factoryId;

    /**
     * 月份 yyyy-MM
     */
    @TableField("`month`")
    private String month;

    /**
     * 回收金额
     */
    @TableField("money")
    private BigDecimal money;

    /**
     * 回收量
     */
    @TableField("num")
    private Integer num;
}
