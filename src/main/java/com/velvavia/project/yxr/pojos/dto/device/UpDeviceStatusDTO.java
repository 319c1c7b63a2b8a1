/*
 * Changes one device's status. id and status are required; station, channel, owner and address
 * come along as optional values.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UpDeviceStatusDTO {
    @NotEmpty(message = "设备id不能为空")
    private String id;

    /**
     * 设备状态 0离线 1在线 2冻结
     */
    @NotEmpty(message = "状态不能为空")
    private String status;

    private String stationId;

    private String channelId;

    private String orgId;

    private String address;

    private String detailAddress;
}
