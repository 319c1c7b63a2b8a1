package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 省
 */
@Getter
@Setter
@TableName("core_area_province")
public class CoreAreaProvince extends DaoBase {

    /**
     * 名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 拼音
     */
    @TableField("pinyin")
    private String pinyin;
}
