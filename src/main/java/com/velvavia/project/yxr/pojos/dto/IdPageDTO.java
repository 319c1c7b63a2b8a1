/*
 * Extends PageDTO with one related id, which each endpoint reads in its own way.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

/**
 * 分页 + 关联id（运营商、回收厂、商户等，由接口决定）
 */
@Data
public class IdPageDTO extends PageDTO {
    private String id;
}
