/*
 * One spreadsheet row for station import, matched to columns by header text. The merchant is given
 * by name rather than by id.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入站点的一行（表头在第二行），列与 ExportStationVo 相同
 */
@Data
public class ImportStationDTO {
    @ExcelProperty("站点名称")
    private String name;

    @ExcelProperty("商户名称")
    private String orgName;

    @ExcelProperty("站点类型")
    private String type;

    @ExcelProperty("省市区")
    private String address;

    @ExcelProperty("详细地址")
    private String detailAddress;
}
