/*
 * Flat device row for paging lists: device code, model, source, online and activation state,
 * location, names of the linked station, org, channel and staff, oil figures, a staffing
 * completeness flag and a distance.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import lombok.Data;

@Data
public class DevicePageVo {

    private String id;
    private String createTime;
    /** 设备编码 **/
    private String uid;
    /** 设备机型名称 **/
    private String typeName;
    /** 1 普通设备 2 iot设备 3 虚拟设备 **/
    private String dataRecordSource;
    /** 0 离线 1 在线 2 冻结 **/
    private String status;
    /** 0 未激活 1 已激活 **/
    private String isBd;
    /** 0 正常 1 待维护 **/
    private String maintenanceStatus;
    private String address;
    private String latlng;

    private String stationName;
    private String orgName;
    private String channelName;
    /**
     * workersId sits beside workersName; no other linked party in this row carries an id.
     */
    private String workersId;
    private String workersName;
    private String maintenanceName;

    /** 当前毛油量 **/
    private String oil;
    private String totalOil;
    private String rubbishTotal;
    private String totalCleanOil;

    /** 月毛油量 **/
    private String monthOil;
    /** 月维修次数 **/
    private String monthNum;

    /** 人员是否齐全 0 否 1 是 **/
    private Integer userIsOk;
    /** 缺少人员说明 **/
    private String userRemark;

    /** 距离（公里） **/
    private String distance;
}
