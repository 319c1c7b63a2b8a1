package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 市
 */
@Getter
@Setter
@TableName("core_area_city")
public class CoreAreaCity extends DaoBase {

    /**
     * 名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 所属省ID
     */
    @TableField("parent")
    private String parent;

    /**
     * 拼音首字母（设备编码前缀）
     */
    @TableField("pinyin")
    private String pinyin;
}
