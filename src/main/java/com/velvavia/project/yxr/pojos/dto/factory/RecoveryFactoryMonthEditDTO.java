/*
 * Monthly amount and quantity for one recycling plant. All four fields are required and are sent
 * as strings.
 */
package com.velvavia.project.yxr.pojos.dto.factory;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 回收厂每月回收金额、回收量
 */
@Data
public class RecoveryFactoryMonthEditDTO {

    @NotEmpty(message = "回收厂id不能为空")
    private String factoryId;

    @NotEmpty(message = "年月不能为空")
    private String month;

    @NotEmpty(message = "金额不能为空")
    private String money;

    @NotEmpty(message = "数量不能为空")
    private String num;
}
