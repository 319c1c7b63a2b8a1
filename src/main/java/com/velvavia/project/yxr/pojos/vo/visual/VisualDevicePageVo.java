/*
 * Dashboard row: id, device code, station, address and creation time, all text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

/*
 * 描述：可视化 待清运设备列表（status=0 的清运单）
 */
@Data
public class VisualDevicePageVo {
    private String id;
    private String deviceUid;
    private String stationName;
    private String address;
    private String createTime;
}
