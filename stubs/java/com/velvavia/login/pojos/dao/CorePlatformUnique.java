// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.login.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/** 用户与平台（小程序）的绑定 */
@Getter
@Setter
@TableName("core_platform_unique")
public class CorePlatformUnique extends DaoBase {

    @TableField("user_id")
    private String userId;
}
