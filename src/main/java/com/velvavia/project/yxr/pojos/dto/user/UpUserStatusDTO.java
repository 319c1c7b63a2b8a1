/*
 * Enables or disables one user; id and status must both be non-empty.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UpUserStatusDTO {
    @NotEmpty(message = "id不能为空")
    private String id;

    /**
     * 状态 0禁用 1启用
     */
    @NotEmpty(message = "状态不能为空")
    private String status;
}
