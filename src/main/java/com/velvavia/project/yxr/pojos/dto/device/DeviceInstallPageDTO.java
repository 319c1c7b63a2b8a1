/*
 * Extends PageDTO with installation-record filters. id, which the app fills, is kept apart from
 * deviceId; the other filters cover maintainer, station, status, operator and time range.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class DeviceInstallPageDTO extends PageDTO {
    /**
     * 设备id（app端传入）
     */
    private String id;

    private String deviceId;

    private String maintenanceId;

    private String address;

    private String startTime;

    private String endTime;

    private String stationId;

    private String status;

    private String operatorId;
}
