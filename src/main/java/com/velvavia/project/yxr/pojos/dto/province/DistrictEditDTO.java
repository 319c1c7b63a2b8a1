/*
 * Adds or edits a district under a city; name and parent are required.
 */
package com.velvavia.project.yxr.pojos.dto.province;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑区
 */
@Data
public class DistrictEditDTO {
    private String id;

    @NotEmpty(message = "区名称不能为空")
    private String name;

    /**
     * 所属市id
     */
    @NotEmpty(message = "所属市不能为空")
    private String parent;
}
