/*
 * Row of the clearing-record import error sheet: device, driver name and phone, date, oil type and
 * gross oil as text, plus 失败说明. That is the only column CustomCellWriteHandler would colour red.
 */
package com.velvavia.project.yxr.pojos.vo.exportVo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入清运记录异常表
 */
@Data
public class ExportClearingOrderVo {
    @ColumnWidth(25)
    @ExcelProperty("设备编号")
    private String uid;

    @ColumnWidth(25)
    @ExcelProperty("收油司机名称")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("收油司机电话")
    private String phone;

    @ColumnWidth(25)
    @ExcelProperty("收油日期")
    private String time;

    @ColumnWidth(25)
    @ExcelProperty("收油类型")
    private String type;

    @ColumnWidth(25)
    @ExcelProperty("毛油量")
    private String oil;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
