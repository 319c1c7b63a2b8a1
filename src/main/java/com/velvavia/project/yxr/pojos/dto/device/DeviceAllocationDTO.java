/*
 * Assigns devices to users of one kind. Both id fields accept comma-separated lists, and all three
 * fields must be non-empty strings.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceAllocationDTO {
    /**
     * 设备id，多个用,隔开
     */
    @NotEmpty(message = "设备id不能为空")
    private String deviceId;

    /**
     * 用户id，多个用,隔开
     */
    @NotEmpty(message = "用户id不能为空")
    private String userId;

    /**
     * 类型 workers业务员 maintenance维护人员
     */
    @NotEmpty(message = "类型不能为空")
    private String type;
}
