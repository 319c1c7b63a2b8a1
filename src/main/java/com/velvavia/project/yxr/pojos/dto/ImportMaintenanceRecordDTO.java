/*
 * One spreadsheet row of maintenance records. Each field is bound to its column by the header text
 * in its @ExcelProperty, and every cell is read as a string.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入维修记录的一行（表头在第二行），列与 ExportMaintenanceRecordDTO 相同
 */
@Data
public class ImportMaintenanceRecordDTO {
    @ExcelProperty("站点名称")
    private String name;

    @ExcelProperty("设备编号")
    private String uid;

    @ExcelProperty("维修类型")
    private String type;

    @ExcelProperty("维修工名称")
    private String maintenanceName;

    @ExcelProperty("维修状态")
    private String status;

    /**
     * Read as raw cell text, not as a date type.
     */
    @ExcelProperty("维修时间")
    private String time;

    @ExcelProperty("维修内容")
    private String remark;
}
