/*
 * Carries the fields for saving a collection order; only type is validated as required, so every
 * other field may arrive null.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString from all eleven fields.
 */
@Data
public class ClearingOrderSaveDTO {
    /**
     * id
     */
    private String id;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备编号
     */
    private String deviceUid;
    /**
     * 油脂桶编号
     */
    private String oil;
    /**
     * 收运类型
     */
    @NotEmpty(message = "类型不能为空")
    private String type;
    /**
     * 清理图片
     */
    private String pics;
    /**
     * 操作人ID
     */
    private String operatorId;
    /**
     * 接收人签字
     */
    private String receiveImg;
    /**
     * 备注
     */
    private String remark;
    /**
     * 是否需提供油脂桶
     */
    private String isNeedBucket;
    /**
     * 预载储运量估算
     */
    private String estimatedWeight;
}
