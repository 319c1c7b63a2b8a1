package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 结算模板关联的结算账户
 */
@Getter
@Setter
@TableName("yxr_clearing_config_account")
public class YxrClearingConfigAccount extends DaoBase {

    /**
     * 结算模板ID
     */
    @TableField("config_id")
    private String configId;

    /**
     * 结算账户ID
     */
    @TableField("account_id")
    private String accountId;
}
