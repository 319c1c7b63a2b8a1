package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 审核组
 */
@Getter
@Setter
@TableName("yxr_judge_group")
public class YxrJudgeGroup extends DaoBase {

    /**
     * 审核组名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 审核等级（按从小到大依次审核）
     */
    @TableField("size")
    private Integer size;

    /**
     * 是否启用 0：否 1：是
     */
    @TableField("is_use")
    private Integer isUse;
}
