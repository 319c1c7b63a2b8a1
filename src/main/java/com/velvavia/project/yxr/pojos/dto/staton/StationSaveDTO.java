/*
 * Request body for adding or editing a station. name and owner are required; type, phone, address
 * and position are optional.
 */
package com.velvavia.project.yxr.pojos.dto.staton;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 添加、编辑站点，字段与 YxrStation 同名
 */
@Data
public class StationSaveDTO {
    private String id;

    @NotEmpty(message = "站点名称不能为空")
    private String name;

    /**
     * 所属业主id
     */
    @NotEmpty(message = "所属业主不能为空")
    private String orgId;

    /**
     * Not validated, so it may be null.
     */
    private String operatorId;

    /**
     * 站点类型（station_type 的 ext）
     */
    private String type;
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
}
