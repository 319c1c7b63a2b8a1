package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 审核组人员
 */
@Getter
@Setter
@TableName("yxr_judge_group_user")
public class YxrJudgeGroupUser extends DaoBase {

    /**
     * 审核组ID
     */
    @TableField("group_id")
    private String groupId;

    /**
     * 人员ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;
}
