/*
 * Extends PageDTO with filters for operator, province-city-district, detail address and a month
 * given as yyyy-MM.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class AddressPageDTO extends PageDTO {
    /**
     * 运营商id
     */
    private String operatorId;
    /**
     * 省市区
     */
    private String address;
    /**
     * 详细地址
     */
    private String detailAddress;
    /**
     * 月份 yyyy-MM
     */
    private String month;
}
