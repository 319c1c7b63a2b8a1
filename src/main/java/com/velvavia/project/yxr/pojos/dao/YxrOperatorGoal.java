package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 运营商月度目标
 */
@Getter
@Setter
@TableName("yxr_operator_goal")
public class YxrOperatorGoal extends DaoBase {

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    @TableField("`month`")
    private String month;

    /**
     * 目标（新增商户数）
     */
    @TableField("goal")
    private Integer goal;
}
