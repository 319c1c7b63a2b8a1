/*
 * One spreadsheet row of staff, matched to columns by header text: name, phone and password, all
 * as strings.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入员工的一行（表头在第二行），列与 ExportWorkersVo 相同
 */
@Data
public class ImportWorkersDTO {
    @ExcelProperty("姓名")
    private String name;

    @ExcelProperty("联系方式")
    private String phone;

    @ExcelProperty("密码")
    private String passwd;
}
