/*
 * Extends PageDTO with maintenance-order filters: status, type, month, original order, device,
 * region, time range and the assigned parties. All are optional strings.
 */
package com.velvavia.project.yxr.pojos.dto.maintenance;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class MaintenancePageDTO extends PageDTO {
    private String id;
    /**
     * 状态 0待维修 1检修完成 2检修未完成 3已撤回
     */
    private String status;
    /**
     * 类型 0日常保养 1设备维修
     */
    private String type;
    /**
     * 月份 yyyy-MM
     */
    private String month;
    /**
     * 原维修单id
     */
    private String originalId;
    /**
     * 设备id或设备编码
     */
    private String deviceId;
    /**
     * Kept apart from deviceId, which takes either an id or a code.
     */
    private String deviceUid;
    private String address;
    /**
     * 维修时间范围
     */
    private String startTime;
    private String endTime;
    private String maintenanceId;
    private String operatorId;
    private String orgId;
    private String stationId;
}
