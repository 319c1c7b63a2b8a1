/*
 * Carries device totals by status as strings; Lombok @Data generates getters, setters, equals and
 * hashCode.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import lombok.Data;

@Data
public class CountDeviceVo {

    // 设备总数
    private String total;

    // 故障设备总数
    private String errorNum;

    // 工作设备总数
    private String runNum;

    private String qyNum;

    private String wxNum;
}
