/*
 * Request body for adding or editing a recycling plant. Only name is validated, so phone, address
 * and operator may be absent.
 */
package com.velvavia.project.yxr.pojos.dto.factory;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑回收厂，字段与 YxrRecoveryFactory 同名
 */
@Data
public class RecoveryFactoryEditDTO {
    private String id;

    @NotEmpty(message = "回收厂名称不能为空")
    private String name;

    private String phone;

    /**
     * 省市区，格式：某省-某市-某区
     */
    private String address;

    private String detailAddress;

    /**
     * 运营商id，为空时取当前用户的运营商
     */
    private String operatorId;
}
