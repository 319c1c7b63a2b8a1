/*
 * Adds or edits one member of a review group. Group and user are required; the operator is
 * optional.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑审核组成员
 */
@Data
public class JudgeGroupUserEditDTO {
    private String id;

    @NotEmpty(message = "审核组不能为空")
    private String groupId;

    @NotEmpty(message = "审核人员不能为空")
    private String userId;

    private String operatorId;
}
