/*
 * Extends PageDTO with optional clearing-order filters for status, settlement type, the parties
 * involved, device, region, month and time range.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class ClearingOrderPageDTO extends PageDTO {
    private String id;

    /**
     * 订单状态，多个用,隔开：-1待抢单，0待清运，1待核验，2已核验，3已结算，4已撤销
     */
    private String status;

    private String type;

    /**
     * 结算类型 0月结 1现结 2未配置模板
     */
    private String clearingType;

    private String orderClearingStatus;

    private String operatorId;

    private String channelId;

    private String orgId;

    private String stationId;

    private String driverId;

    /**
     * 设备id或设备编号
     */
    private String deviceId;

    /**
     * Kept separate from deviceId, which accepts either an id or a number.
     */
    private String deviceUid;

    private String address;

    /**
     * 清运月份 yyyy-MM
     */
    private String month;

    /**
     * The time bounds are plain strings; nothing here fixes their format.
     */
    private String startTime;

    private String endTime;
}
