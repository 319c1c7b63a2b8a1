package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * <p>
 * 废油回收供应商每月废油单价
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@TableName("yxr_recovery_factory_univalent")
public class YxrRecoveryFactoryUnivalent extends DaoBase {
    /**
     * 废油生产商ID
     */
    @TableField("factory_id")
    private String factoryId;
    /**
     * 计价月份
     */
    @TableField("`month`")
    private String month;
    /**
     * 当月单价
     */
    @TableField("univalent")
    private String univalent;
}
