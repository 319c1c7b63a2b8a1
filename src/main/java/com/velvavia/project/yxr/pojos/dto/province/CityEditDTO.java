/*
 * Adds or edits a city under a province; name, parent and pinyin are all required.
 */
package com.velvavia.project.yxr.pojos.dto.province;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑市
 */
@Data
public class CityEditDTO {
    private String id;

    @NotEmpty(message = "市名称不能为空")
    private String name;

    /**
     * 所属省id
     */
    @NotEmpty(message = "所属省不能为空")
    private String parent;

    /**
     * 拼音首字母（设备编码前缀）
     */
    @NotEmpty(message = "拼音不能为空")
    private String pinyin;
}
