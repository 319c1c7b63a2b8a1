/*
 * Clearing order row for the dashboard: order number, device, station, status, oil, clearing oil
 * and time, all text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualClearingOrderPageVo {
    private String id;
    private String orderSn;
    private String deviceUid;
    private String stationName;
    private String status;
    private String oil;
    private String clearingOil;
    private String cleaningTime;
}
