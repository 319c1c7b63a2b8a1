package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 废油回收厂
 */
@Getter
@Setter
@TableName("yxr_recovery_factory")
public class YxrRecoveryFactory extends DaoBase {

    /**
     * 名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 电话
     */
    @TableField("phone")
    private String phone;

    /**
     * 省市区
     */
    @TableField("address")
    private String address;

    /**
     * 详细地址
     */
    @TableField("detail_address")
    private String detailAddress;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;
}
