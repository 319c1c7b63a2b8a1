/*
 * Extends PageDTO to list the devices assigned to one person. type and userId must be non-empty;
 * operator and region are optional.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class ClearingUserDevicePageDTO extends PageDTO {
    /**
     * 人员类型 0清运人员 1维修人员
     */
    @NotEmpty(message = "类型不能为空")
    private String type;

    @NotEmpty(message = "人员id不能为空")
    private String userId;

    private String operatorId;

    private String address;
}
