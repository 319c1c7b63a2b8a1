/*
 * One spreadsheet row of clearing records, matched to columns by header text. The device is named
 * by its number, and the driver by name and phone.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入清运记录的一行（表头在第二行），列与 ExportClearingOrderVo 相同
 */
@Data
public class ImportClearingOrderDTO {
    @ExcelProperty("设备编号")
    private String uid;

    @ExcelProperty("收油司机名称")
    private String name;

    @ExcelProperty("收油司机电话")
    private String phone;

    @ExcelProperty("收油日期")
    private String time;

    @ExcelProperty("收油类型")
    private String type;

    @ExcelProperty("毛油量")
    private String oil;
}
