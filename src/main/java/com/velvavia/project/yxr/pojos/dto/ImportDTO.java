package com.velvavia.project.yxr.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 导入请求：上传后的文件名
 */
@Data
public class ImportDTO {
    /**
     * 上传接口返回的文件名
     */
    @NotEmpty(message = "导入文件不能为空")
    private String file;
    /**
     * 运营商id，为空时取当前用户的运营商
     */
    private String operatorId;
    /**
     * 导入用户的角色：operator、channel、org、workers、driver、maintenance
     */
    private String type;
}
