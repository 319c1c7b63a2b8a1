/*
 * Adds or edits a province; only the name is required.
 */
package com.velvavia.project.yxr.pojos.dto.province;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑省（拼音由名称生成）
 */
@Data
public class ProvinceEditDTO {
    private String id;

    @NotEmpty(message = "省名称不能为空")
    private String name;
}
