/*
 * Request body for creating or editing a settlement account; only the phone is validated, so every
 * other field may arrive null.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class AccountEditDTO {
    private String id;

    private String name;

    @NotEmpty(message = "手机号不能为空")
    private String phone;

    /**
     * 支付配置 json：{"name":支付宝姓名,"no":支付宝账号}
     */
    private String payConfig;

    /**
     * 结算周期
     */
    private String periodic;

    private String operatorId;
}
