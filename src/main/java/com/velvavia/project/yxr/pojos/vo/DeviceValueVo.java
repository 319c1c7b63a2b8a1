/*
 * Pairs a device id with one statistic, held as a string.
 */
package com.velvavia.project.yxr.pojos.vo;

import lombok.Data;

/** 设备月统计值（月毛油量 / 月维修次数） */
@Data
public class DeviceValueVo {
    private String deviceId;
    private String value;
}
