/*
 * Request body that assigns people to devices; both id fields are comma-separated lists that must
 * be non-empty, while operatorId is optional.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceClearingUserEditDTO {
    /**
     * 设备id，多个用,隔开
     */
    @NotEmpty(message = "设备id不能为空")
    private String deviceId;

    /**
     * 人员id，多个用,隔开
     */
    @NotEmpty(message = "人员id不能为空")
    private String userId;

    private String operatorId;
}
