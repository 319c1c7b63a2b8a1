package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 审核组审核记录
 */
@Getter
@Setter
@TableName("yxr_judge_group_record")
public class YxrJudgeGroupRecord extends DaoBase {

    /**
     * 审核记录ID
     */
    @TableField("record_id")
    private String recordId;

    /**
     * 审核组ID
     */
    @TableField("group_id")
    private String groupId;

    /**
     * 审核人ID
     */
    @TableField("judge_user_id")
    private String judgeUserId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 审核结果 finished：通过 refused：拒绝
     */
    @TableField("`status`")
    private String status;

    /**
     * 拒绝原因
     */
    @TableField("refuse_remark")
    private String refuseRemark;

    /**
     * 审核时间
     */
    @TableField("judge_time")
    private Date judgeTime;
}
