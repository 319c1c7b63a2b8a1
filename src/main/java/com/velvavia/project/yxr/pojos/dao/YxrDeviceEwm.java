package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 设备二维码
 */
@Getter
@Setter
@TableName("yxr_device_ewm")
public class YxrDeviceEwm extends DaoBase {

    /**
     * 二维码（设备）编号
     */
    @TableField("`uid`")
    private String uid;

    /**
     * 二维码图片
     */
    @TableField("ewm_pic")
    private String ewmPic;

    /**
     * 二维码内容
     */
    @TableField("ewm_value")
    private String ewmValue;

    /**
     * 设备型号
     */
    @TableField("device_tyoe")
    private String deviceTyoe;

    /**
     * 地址
     */
    @TableField("address")
    private String address;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 状态 0：未绑定 1：已绑定
     */
    @TableField("`status`")
    private Integer status;
}
