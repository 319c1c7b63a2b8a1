/*
 * Maps one row of yxr_clearing_order onto Java fields through MyBatis-Plus annotations. Lombok
 * generates the getters and setters, and DaoBase supplies the inherited members. An order is
 * linked by id to its org, clearing config, operator, station, channel, device and driver. It also
 * holds the money amounts, oil and rubbish quantities, times, images and a remark for one
 * clearing.
 */
package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@TableName("yxr_clearing_order")
public class YxrClearingOrder extends DaoBase {

    /**
     * The type and status column names are back-quoted so the database reads them as identifiers
     * rather than keywords.
     */
    @TableField("`type`")
    private Integer type;
    @TableField("org_id")
    private String orgId;
    @TableField("clearing_config_id")
    private String clearingConfigId;

    @TableField("operator_id")
    private String operatorId;

    @TableField("station_id")
    private String stationId;

    @TableField("channel_id")
    private String channelId;
    @TableField("device_id")
    private String deviceId;
    @TableField("device_uid")
    private String deviceUid;
    @TableField("order_sn")
    private String orderSn;
    @TableField("driver_id")
    private String driverId;
    @TableField("driver_phone")
    private String driverPhone;
    @TableField("`status`")
    private Integer status;

    /**
     * orderClearingStatus is a separate Integer column from status, so the two can hold different
     * codes.
     */
    @TableField("order_clearing_status")
    private Integer orderClearingStatus;
    /**
     * Money and quantity fields use BigDecimal so decimal values keep an exact scale.
     */
    @TableField("clearing_money")
    private BigDecimal clearingMoney;
    /**
     * clearingTime and cleaningTime map to two distinct columns whose names differ by one letter,
     * so keep them apart when editing.
     */
    @TableField("clearing_time")
    private Date clearingTime;
    @TableField("cleaning_time")
    private Date cleaningTime;

    @TableField("clearing_oil")
    private BigDecimal clearingOil;

    @TableField("oil")
    private BigDecimal oil;

    @TableField("rubbish")
    private BigDecimal rubbish;

    @TableField("clean_oil")
    private BigDecimal cleanOil;

    @TableField("clean_ratio")
    private BigDecimal cleanRatio;

    @TableField("verification_time")
    private Date verificationTime;

    @TableField("pics")
    private String pics;
    /**
     * deviceFreezeSize is stored on the order as its own Integer column, next to the device's
     * freezeSize.
     */
    @TableField("device_freeze_size")
    private Integer deviceFreezeSize;
    @TableField("receive_img")
    private String receiveImg;
    @TableField("remark")
    private String remark;
    @TableField("create_id")
    private String createId;

    @TableField("factory_money")
    private BigDecimal factoryMoney;

    @TableField("ml_money")
    private BigDecimal mlMoney;

    /**
     * isNeedBucket is an Integer column, not a Boolean.
     */
    @TableField("is_need_bucket")
    private Integer isNeedBucket;

    @TableField("estimated_weight")
    private BigDecimal estimatedWeight;

}
