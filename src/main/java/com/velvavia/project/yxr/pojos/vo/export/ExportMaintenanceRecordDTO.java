/*
 * Row of the sheet returned when a maintenance record import fails. It holds the submitted
 * station, device, type, worker, status, time and content, plus errorRemark. Because the
 * errorRemark title contains 说明, a writer that uses CustomCellWriteHandler shows those cells in
 * red.
 */
package com.velvavia.project.yxr.pojos.vo.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入维修记录异常表
 */
@Data
public class ExportMaintenanceRecordDTO {
    @ColumnWidth(25)
    @ExcelProperty("站点名称")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("设备编号")
    private String uid;

    @ColumnWidth(25)
    @ExcelProperty("维修类型")
    private String type;

    @ColumnWidth(25)
    @ExcelProperty("维修工名称")
    private String maintenanceName;

    @ColumnWidth(25)
    @ExcelProperty("维修状态")
    private String status;

    @ColumnWidth(25)
    @ExcelProperty("维修时间")
    private String time;

    @ColumnWidth(25)
    @ExcelProperty("维修内容")
    private String remark;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
