/*
 * Extends PageDTO with device filters: identity, type, each assigned party, status flags, data
 * source, region, current position, and a month or time range. Every criterion is an optional
 * string.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class DevicePageDTO extends PageDTO {
    /**
     * 设备id或设备编号
     */
    private String deviceId;

    private String type;

    private String operatorId;

    private String channelId;

    private String orgId;

    private String stationId;

    private String workersId;

    private String driverId;

    private String maintenanceId;

    /**
     * 设备状态 0离线 1在线 2冻结
     */
    private String status;

    /**
     * Kept apart from status, whose values also include frozen.
     */
    private String onlineStatus;

    /**
     * 是否绑定二维码 0否 1是
     */
    private String isBd;

    /**
     * 人员是否完整 0否 1是
     */
    private String userIsOk;

    private String dataRecordSource;

    private String address;

    /**
     * 当前位置经纬度 lat,lng
     */
    private String latlng;

    /**
     * 统计月份 yyyy-MM
     */
    private String month;

    private String startTime;

    private String endTime;
}
