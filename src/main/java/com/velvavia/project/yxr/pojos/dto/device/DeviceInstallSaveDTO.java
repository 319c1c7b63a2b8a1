/*
 * Holds the fields of a device installation record sent for saving; Lombok generates its
 * accessors, and Bean Validation marks five fields as required.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceInstallSaveDTO {
    private String id;

    /**
     * NotEmpty fails on null as well as on an empty string, so both are rejected with this
     * message.
     */
    @NotEmpty(message = "请上传设备uid")
    private String deviceUid;

    private String deviceId;

    private String isInitiate; // 是否启动

    private String isHeating; // 是否加热

    private String isBlowdown; // 是否排污

    private String isPx;

    private String isGd;

    private String jsIsOk;

    private String pwIsOk;

    private String gyqIsOk;

    private String dyIsOk;

    private String dxIsOk;

    private String lbkIsOk;

    private String zdjsIsOk;

    @NotEmpty(message = "经纬度不能为空")
    private String latlng;

    @NotEmpty(message = "请上传安装前图片")
    private String beforeImage;

    @NotEmpty(message = "请上传安装后图片")
    private String afterImage;

    @NotEmpty(message = "状态不能为空")
    private String status;

    private String notFinishRemark;

    private String operatorId;
}
