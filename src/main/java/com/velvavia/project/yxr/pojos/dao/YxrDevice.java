/*
 * Maps one row of yxr_device onto fields through MyBatis-Plus, with Lombok getters and setters and
 * common members from DaoBase. A device is tied by id to an operator, station, org, driver,
 * channel, clearing and charge configs, workers and maintenance. It also carries running oil,
 * clean-oil and rubbish totals, several status codes, an address and location, and its last
 * maintenance time.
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
@TableName("yxr_device")
public class YxrDevice extends DaoBase {

    /**
     * The uid column name is back-quoted so it is read as an identifier.
     * YxrStationMapper.getByDeviceUid looks devices up by a uid together with an operatorId.
     */
    @TableField("`uid`")
    private String uid;

    @TableField("`type`")
    private Integer type;

    @TableField("operator_id")
    private String operatorId;

    @TableField("station_id")
    private String stationId;

    @TableField("org_id")
    private String orgId;
    @TableField("driver_id")
    private String driverId;

    /**
     * oil, rubbishTotal, totalCleanOil and totalOil are BigDecimal, so the running amounts keep
     * exact decimals.
     */
    @TableField("oil")
    private BigDecimal oil;

    @TableField("rubbish_total")
    private BigDecimal rubbishTotal;

    @TableField("total_clean_oil")
    private BigDecimal totalCleanOil;

    @TableField("total_oil")
    private BigDecimal totalOil;
    @TableField("channel_id")
    private String channelId;

    /**
     * onlineStatus, status, maintenanceStatus and cleanupRunStatus are separate Integer columns,
     * each holding its own code.
     */
    @TableField("online_status")
    private Integer onlineStatus;

    @TableField("`status`")
    private Integer status;

    @TableField("outer_uid")
    private String outerUid;

    @TableField("data_record_source")
    private Integer dataRecordSource;

    @TableField("address")
    private String address;

    @TableField("detail_address")
    private String detailAddress;

    @TableField("maintenance_status")

    private Integer maintenanceStatus;

    /**
     * The location is kept as a single String column rather than as separate latitude and
     * longitude fields.
     */
    @TableField("latlng")
    private String latlng;

    @TableField("cleanup_run_status")
    private Integer cleanupRunStatus;
    @TableField("clearing_config_id")
    private String clearingConfigId;
    @TableField("charge_config_id")
    private String chargeConfigId;

    @TableField("workers_id")
    private String workersId;

    @TableField("ewm")
    private String ewm;

    @TableField("maintenance_id")
    private String maintenanceId;
    /**
     * freezeSize is an Integer, the same type as the deviceFreezeSize column on YxrClearingOrder.
     */
    @TableField("freeze_size")
    private Integer freezeSize;
    @TableField("create_id")
    private String createId;

    /**
     * lastMaintenanceTime is a java.util.Date mapped to the last_maintenance_time column.
     */
    @TableField("last_maintenance_time")
    private Date lastMaintenanceTime;

}
