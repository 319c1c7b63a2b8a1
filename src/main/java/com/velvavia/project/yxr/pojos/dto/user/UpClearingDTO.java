/*
 * Request body binding a merchant to a settlement template; both ids must be non-empty strings.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class UpClearingDTO {
    /**
     * 商户id
     */
    @NotEmpty(message = "用户id不能为空")
    private String id;

    /**
     * 结算模板id
     */
    @NotEmpty(message = "结算模板不能为空")
    private String clearingConfigId;
}
