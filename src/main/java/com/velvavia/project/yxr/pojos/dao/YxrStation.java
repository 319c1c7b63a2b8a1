package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * 站点
 */
@Getter
@Setter
@TableName("yxr_station")
public class YxrStation extends DaoBase {

    /**
     * 站点名称
     */
    @TableField("`name`")
    private String name;

    /**
     * 站点类型（station_type 的 ext）
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 状态 0：禁用 1：启用
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 电话
     */
    @TableField("phone")
    private String phone;

    /**
     * 业主ID
     */
    @TableField("org_id")
    private String orgId;

    /**
     * 渠道商ID
     */
    @TableField("channel_id")
    private String channelId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 省市区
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
     * 场地图片
     */
    @TableField("venues_img")
    private String venuesImg;

    /**
     * 店面门头照片
     */
    @TableField("storefront_img")
    private String storefrontImg;

    /**
     * 安装位置照片
     */
    @TableField("install_site_img")
    private String installSiteImg;

    /**
     * 就餐环境照片
     */
    @TableField("eating_environment_img")
    private String eatingEnvironmentImg;

    /**
     * 其他照片
     */
    @TableField("others_img")
    private String othersImg;

    /**
     * 类型备注
     */
    @TableField("type_remark")
    private String typeRemark;

    /**
     * 120灶眼数
     */
    @TableField("t_num_120")
    private Integer tNum120;

    /**
     * 240灶眼数
     */
    @TableField("t_num_240")
    private Integer tNum240;

    /**
     * 创建人ID
     */
    @TableField("create_id")
    private String createId;
}
