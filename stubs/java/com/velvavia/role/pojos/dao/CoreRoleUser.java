// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.role.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/** 系统用户与角色 */
@Getter
@Setter
@TableName("core_role_user")
public class CoreRoleUser extends DaoBase {

    @TableField("user_id")
    private String userId;

    @TableField("role_id")
    private String roleId;

    @TableField("type_id")
    private String typeId;

    @TableField("ext1")
    private String ext1;

    @TableField("ext2")
    private String ext2;

    @TableField("ext3")
    private String ext3;
}
