/*
 * One spreadsheet row of operators, matched to columns by header text. The password column is read
 * as an ordinary string cell.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入运营商的一行（表头在第二行），列与 ExportOperatorVo 相同；地址格式：某省-某市-某区
 */
@Data
public class ImportOperatorDTO {
    @ExcelProperty("运营商名称")
    private String name;

    @ExcelProperty("密码")
    private String passwd;

    @ExcelProperty("联系电话")
    private String phone;

    @ExcelProperty("地址")
    private String address;

    @ExcelProperty("详细地址")
    private String detailAddress;
}
