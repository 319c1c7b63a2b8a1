/*
 * Extends PageDTO to list the people assigned to one device. deviceId and type are required;
 * operatorId is optional.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceClearingUserPageDTO extends PageDTO {
    @NotEmpty(message = "设备id不能为空")
    private String deviceId;

    /**
     * 人员类型 0清运人员 1维修人员
     */
    @NotEmpty(message = "类型不能为空")
    private String type;

    private String operatorId;
}
