package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 设备分配的清运、维修人员
 */
@Getter
@Setter
@TableName("yxr_device_clearing_user")
public class YxrDeviceClearingUser extends DaoBase {

    /**
     * 设备ID
     */
    @TableField("device_id")
    private String deviceId;

    /**
     * 人员ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 类型 0：清运人员 1：维修人员
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;
}
