/*
 * One spreadsheet row of drivers, matched to columns by header text; every cell, including the
 * category, is read as a string.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入司机的一行（表头在第二行），列与 ExportDriverVo 相同；所属类别：内部或外部
 */
@Data
public class ImportDriverDTO {
    @ExcelProperty("司机名称")
    private String name;

    @ExcelProperty("联系电话")
    private String phone;

    @ExcelProperty("所属类别")
    private String type;

    @ExcelProperty("所属公司")
    private String company;
}
