/*
 * Wraps one required number string; null or empty fails validation.
 */
package com.velvavia.project.yxr.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class NoDTO {
    @NotEmpty(message = "编号不能为空")
    private String no;
}
