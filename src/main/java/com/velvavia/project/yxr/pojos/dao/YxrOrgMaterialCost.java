package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 商户材料开支
 */
@Getter
@Setter
@TableName("yxr_org_material_cost")
public class YxrOrgMaterialCost extends DaoBase {

    /**
     * 商户ID
     */
    @TableField("org_id")
    private String orgId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    @TableField("`month`")
    private String month;

    /**
     * 金额
     */
    @TableField("money")
    private BigDecimal money;
}
