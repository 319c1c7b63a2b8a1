/*
 * Sets the responsible person for one or more comma-separated users; both fields are required.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UpCreateUserDTO {
    /**
     * 用户id，多个用,隔开
     */
    @NotEmpty(message = "用户id不能为空")
    private String id;

    /**
     * 负责人id
     */
    @NotEmpty(message = "负责人不能为空")
    private String userId;
}
