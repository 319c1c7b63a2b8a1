package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户回访记录
 */
@Getter
@Setter
@TableName("yxr_user_return_record")
public class YxrUserReturnRecord extends DaoBase {

    /**
     * 回访的用户ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 回访类型
     */
    @TableField("`type`")
    private String type;

    /**
     * 回访内容
     */
    @TableField("content")
    private String content;

    /**
     * 图片，多张用,隔开
     */
    @TableField("pics")
    private String pics;

    /**
     * 回访人ID
     */
    @TableField("create_id")
    private String createId;
}
