/*
 * Dashboard query holding an operator id and address text.
 */
package com.velvavia.project.yxr.pojos.dto.visual;

import lombok.Data;

/**
 * 大屏查询：运营商id + 地址
 */
@Data
public class IdAddressDTO {
    /**
     * 运营商id
     */
    private String id;
    private String address;
}
