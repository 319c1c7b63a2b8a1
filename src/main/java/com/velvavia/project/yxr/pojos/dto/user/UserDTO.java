/*
 * Request body for adding or editing a user of any role. Bean validation checks only phone, so id,
 * role, password, the parent ids and location may all arrive null.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UserDTO {
    private String id;

    private String name;

    @NotEmpty(message = "手机号不能为空")
    private String phone;

    /**
     * 角色 operator|channel|org|workers|driver|maintenance
     */
    private String roleId;

    /**
     * 密码，新增运营、员工时必填
     */
    private String password;

    private String operatorId;

    private String channelId;

    private String address;

    private String detailAddress;

    private String latlng;
}
