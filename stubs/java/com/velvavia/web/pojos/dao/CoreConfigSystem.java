// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/** 系统配置（键值） */
@Getter
@Setter
@TableName("core_config_system")
public class CoreConfigSystem extends DaoBase {

    @TableField("config_key")
    private String configKey;

    @TableField("config_val")
    private String configVal;
}
