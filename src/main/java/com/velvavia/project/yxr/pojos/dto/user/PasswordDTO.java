/*
 * Request body for a password change; only the encrypted password is required, and the target user
 * is optional.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class PasswordDTO {
    /**
     * 用户id，空则为当前用户
     */
    private String userId;

    /**
     * 新密码（AES 加密）
     */
    @NotEmpty(message = "密码不能为空")
    private String password;
}
