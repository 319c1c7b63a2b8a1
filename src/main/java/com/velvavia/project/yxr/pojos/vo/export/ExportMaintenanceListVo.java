/*
 * Maintenance record Excel export row with nine text columns, each 25 wide. Type and status are
 * written exactly as the strings hold them, so any mapping from code to label must happen before
 * the row is filled. Column order follows field order, so moving a field moves its column.
 */
package com.velvavia.project.yxr.pojos.vo.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 维修记录导出，字段与 MaintenanceRecordPageVo 同名
 */
@Data
public class ExportMaintenanceListVo {
    @ColumnWidth(25)
    @ExcelProperty("站点名称")
    private String stationName;

    @ColumnWidth(25)
    @ExcelProperty("设备编码")
    private String deviceUid;

    @ColumnWidth(25)
    @ExcelProperty("维修工")
    private String maintenanceName;

    @ColumnWidth(25)
    @ExcelProperty("联系电话")
    private String phone;

    @ColumnWidth(25)
    @ExcelProperty("维修类型")
    private String type;

    @ColumnWidth(25)
    @ExcelProperty("维修状态")
    private String status;

    @ColumnWidth(25)
    @ExcelProperty("维修时间")
    private String maintenanceTime;

    @ColumnWidth(25)
    @ExcelProperty("地址")
    private String address;

    @ColumnWidth(25)
    @ExcelProperty("维修内容")
    private String content;
}
