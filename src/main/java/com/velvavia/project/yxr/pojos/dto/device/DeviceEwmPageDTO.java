/*
 * Extends PageDTO with QR code filters by value, device type, operator, binding status, data
 * source and region.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class DeviceEwmPageDTO extends PageDTO {
    private String ewmValue;

    private String deviceType;

    private String operatorId;

    /**
     * 二维码状态 0未绑定 1已绑定
     */
    private String status;

    private String dataRecordSource;

    private String address;
}
