/*
 * Login request; only phone is validated, so password may arrive null.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class LoginDTO {
    @NotEmpty(message = "手机号不能为空")
    private String phone;

    private String password;
}
