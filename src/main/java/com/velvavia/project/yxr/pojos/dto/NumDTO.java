/*
 * Request body for generating a batch of device QR codes; validation rejects a null count or an
 * empty device type or pinyin prefix.
 */
package com.velvavia.project.yxr.pojos.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 批量生成设备二维码
 */
@Data
public class NumDTO {
    /**
     * 生成数量
     */
    @NotNull(message = "数量不能为空")
    private Integer num;
    /**
     * 设备机型
     */
    @NotEmpty(message = "设备机型不能为空")
    private String deviceType;
    /**
     * 城市拼音缩写（设备编码前缀）
     */
    @NotEmpty(message = "城市拼音不能为空")
    private String pinyin;
    /**
     * 地址（省-市）
     */
    private String address;
    /**
     * Carries no constraint and may be null.
     */
    private String operatorId;
}
