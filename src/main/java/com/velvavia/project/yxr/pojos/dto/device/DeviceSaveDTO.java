/*
 * Request body for adding or editing a device. Only dataRecordSource is validated, as a non-null
 * Integer. The device model is also an Integer, while every id stays a string.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class DeviceSaveDTO {
    private String id;

    /**
     * 设备编号
     */
    private String uid;

    /**
     * 设备机型
     */
    private Integer type;

    private String operatorId;

    private String channelId;

    private String orgId;

    private String stationId;

    private String workersId;

    private String maintenanceId;

    /**
     * 数据来源 1普通设备 2iot设备 3虚拟设备
     */
    @NotNull(message = "数据来源不能为空")
    private Integer dataRecordSource;

    /**
     * 外部设备编号
     */
    private String outerUid;

    /**
     * 地区 省-市-区
     */
    private String address;

    private String detailAddress;

    private String latlng;
}
