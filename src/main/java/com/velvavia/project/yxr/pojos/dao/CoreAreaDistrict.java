package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 区
 */
@Getter
@Setter
@TableName("core_area_district")
public class CoreAreaDistrict extends DaoBase {

    /**
     * 名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 所属市ID
     */
    @TableField("parent")
    private String parent;
}
