package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 用户信息表
 */
@Getter
@Setter
@TableName("core_user")
public class CoreUser extends DaoBase {

    /**
     * 账号（手机号）
     */
    @TableField("`no`")
    private String no;

    /**
     * 名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 手机号
     */
    @TableField("phone")
    private String phone;

    /**
     * 密码（加密），不返回给前端
     */
    @JsonIgnore
    @TableField("passwd")
    private String passwd;

    /**
     * 角色 admin/operator/channel/org/workers/driver/maintenance
     */
    @TableField("role_id")
    private String roleId;

    /**
     * 状态 0：冻结 1：正常
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 所属类别 0：外部 1：内部
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 所属公司
     */
    @TableField("company")
    private String company;

    /**
     * 来源（import：导入）
     */
    @TableField("source")
    private String source;

    /**
     * 可提现余额
     */
    @TableField("balance")
    private BigDecimal balance;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 渠道商ID
     */
    @TableField("channel_id")
    private String channelId;

    /**
     * 结算模板ID
     */
    @TableField("clearing_config_id")
    private String clearingConfigId;

    /**
     * 省市区 某省-某市-某区
     */
    @TableField("address")
    private String address;

    /**
     * 详细地址
     */
    @TableField("detail_address")
    private String detailAddress;

    /**
     * 经纬度
     */
    @TableField("latlng")
    private String latlng;

    /**
     * 创建人（业务员）ID
     */
    @TableField("create_id")
    private String createId;
}
