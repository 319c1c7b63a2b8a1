/*
 * Binds a QR code number to a device; both values must be non-empty.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceEwmEditDTO {
    /**
     * 二维码编号
     */
    @NotEmpty(message = "二维码编号不能为空")
    private String uid;

    @NotEmpty(message = "设备id不能为空")
    private String deviceId;
}
