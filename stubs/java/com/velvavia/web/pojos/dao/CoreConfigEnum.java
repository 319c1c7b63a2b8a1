// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/** 枚举配置（如 device_type、station_type） */
@Getter
@Setter
@TableName("core_config_enum")
public class CoreConfigEnum extends DaoBase {

    /** 枚举类型 */
    @TableField("`type`")
    private String type;

    /** 显示名称 */
    @TableField("`name`")
    private String name;

    /** 取值（如设备/站点类型编号） */
    @TableField("ext")
    private String ext;
}
