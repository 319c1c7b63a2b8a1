/*
 * Assigns one salesperson to one or more comma-separated devices; both fields are required.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UpDeviceWorkersDTO {
    /**
     * 设备id，多个用,隔开
     */
    @NotEmpty(message = "设备id不能为空")
    private String id;

    @NotEmpty(message = "业务员不能为空")
    private String workersId;
}
