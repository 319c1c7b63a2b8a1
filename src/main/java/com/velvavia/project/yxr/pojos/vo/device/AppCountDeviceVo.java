/*
 * Holds a device count and two oil totals as strings, with accessors generated by Lombok @Data.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import lombok.Data;

@Data
public class AppCountDeviceVo {

    // 设备总数
    private String num;

    private String totalOil;

    private String totalCleanOil;
}
