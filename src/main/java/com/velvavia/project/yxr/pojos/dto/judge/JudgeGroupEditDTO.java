/*
 * Request body for a review group. name and size are required, while id and isUse may be null.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 添加、编辑审核组
 */
@Data
public class JudgeGroupEditDTO {
    private String id;

    @NotEmpty(message = "审核组名称不能为空")
    private String name;

    /**
     * 审核级别，从小到大依次审核
     */
    @NotNull(message = "审核级别不能为空")
    private Integer size;

    /**
     * 是否启用 0否 1是
     */
    private Integer isUse;
}
