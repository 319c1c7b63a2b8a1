/*
 * Request body linking a settlement account to a template; the account name travels alongside its
 * id.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import lombok.Data;

/**
 * 结算模板关联的结算账户
 */
@Data
public class ConfigAccountEditDTO {
    private String id;

    /**
     * 结算模板id
     */
    private String configId;

    /**
     * 结算账户id
     */
    private String accountId;

    /**
     * 结算账户名称
     */
    private String accountName;
}
