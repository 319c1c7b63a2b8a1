/*
 * Request body for saving a follow-up record. Bean validation checks only that userId is
 * non-empty, so all the other fields may arrive null.
 */
package com.velvavia.project.yxr.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑回访记录，字段与 YxrUserReturnRecord 同名
 */
@Data
public class ReturnRecordSaveDTO {
    private String id;

    /**
     * 回访的用户id
     */
    @NotEmpty(message = "回访用户不能为空")
    private String userId;

    private String operatorId;

    /**
     * 回访类型
     */
    private String type;

    /**
     * 回访内容
     */
    private String content;

    /**
     * 图片，多张用,隔开
     */
    private String pics;
}
