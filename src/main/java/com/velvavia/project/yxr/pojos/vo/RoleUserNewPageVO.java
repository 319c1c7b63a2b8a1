/*
 * Flat row for the system user list that pairs a role-user record with the user's name, phone,
 * role and address. Every field is text.
 */
package com.velvavia.project.yxr.pojos.vo;

import lombok.Data;

/** 系统用户列表（cru 角色用户 + cu 用户） */
@Data
public class RoleUserNewPageVO {
    private String id;
    private String userId;
    private String typeId;
    private String ext1;
    private String ext2;
    private String ext3;
    private String name;        // 用户名称
    private String phone;       // 手机号
    private String roleId;      // 角色
    private String address;     // 地址
}
