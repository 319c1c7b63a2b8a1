/*
 * Carries a factory id, month and unit price, and validation rejects any of them being null or
 * empty.
 */
package com.velvavia.project.yxr.pojos.dto.factory;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 回收厂历史单价
 */
@Data
public class RecoveryFactoryUnivalentEditDTO {

    @NotEmpty(message = "回收厂id不能为空")
    private String factoryId;

    @NotEmpty(message = "年月不能为空")
    private String month;

    /**
     * Kept as text, so no numeric check happens here.
     */
    @NotEmpty(message = "单价不能为空")
    private String univalent;
}
