/*
 * Extends PageDTO to find devices still missing a person of the kind named in type, which is
 * required.
 */
package com.velvavia.project.yxr.pojos.dto.device;

import com.velvavia.util.pojos.PageDTO;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class DeviceTypePageDTO extends PageDTO {
    /**
     * 未设置的人员类型 workers|driver|maintenance
     */
    @NotEmpty(message = "类型不能为空")
    private String type;
}
