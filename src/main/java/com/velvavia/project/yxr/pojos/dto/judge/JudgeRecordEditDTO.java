/*
 * Request body for a customer review record covering owners, stations and devices. Only groupType
 * is validated, so the other fields are all optional at this level. It carries contact and
 * location data, image fields, links to the related parties, device details, and the status that
 * picks between a draft and a resubmission.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import java.math.BigDecimal;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑我的客户（审核记录），字段与 YxrJudgeRecord 同名
 */
@Data
public class JudgeRecordEditDTO {
    private String id;

    /**
     * 审核类型：org、oldOrg、station、oldStation、device
     */
    @NotEmpty(message = "客户类型不能为空")
    private String groupType;

    /**
     * 名称
     */
    private String name;
    private String phone;
    /**
     * 省市区，格式：某省-某市-某区
     */
    private String address;
    private String detailAddress;
    /**
     * 经纬度
     */
    private String latlng;

    /**
     * Each image field is a single string, and nothing here limits its content.
     */
    private String licenseImg;
    private String contractImg;
    private String othersImg;
    private String storefrontImg;
    private String installSiteImg;
    private String eatingEnvironmentImg;

    private String orgId;
    private String stationId;
    private String channelId;
    private String operatorId;

    /**
     * 使用废油量
     */
    private BigDecimal useOil;
    private String remark;
    /**
     * 站点/设备信息（json）
     */
    private String jsonBody;
    /**
     * 站点类型或设备机型
     */
    private String type;
    private String typeRemark;
    /**
     * 设备类型 0普通设备 1虚拟设备 2iot设备
     */
    private String dataRecordSource;
    private String clearingConfigId;
    private Integer tNum120;
    private Integer tNum240;

    /**
     * -1 草稿（不校验），为空时重新提交审核
     */
    private String status;

    /**
     * 当前审核级别（由服务端填入）
     */
    private String judgeSize;
}
