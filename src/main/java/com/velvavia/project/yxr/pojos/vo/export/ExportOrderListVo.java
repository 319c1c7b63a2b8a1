/*
 * Holds one row of the order-list spreadsheet export for EasyExcel. Each String field becomes one
 * column, headed by its @ExcelProperty label and set 25 characters wide. Weights and times are
 * Strings too, so they must be formatted before the row is filled.
 */
package com.velvavia.project.yxr.pojos.vo.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for all nine fields.
 */
@Data
public class ExportOrderListVo {
    /**
     * 站点名称
     */
    @ColumnWidth(25)
    @ExcelProperty("站点名称")
    private String stationName;
    /**
     * 设备编码
     */
    @ColumnWidth(25)
    @ExcelProperty("设备编码")
    private String deviceUid;
    /**
     * 清运司机名称
     */
    @ColumnWidth(25)
    @ExcelProperty("清运司机名称")
    private String driverName;
    /**
     * 收油类别
     */
    @ColumnWidth(25)
    @ExcelProperty("收油类别")
    private String type;
    /**
     * 订单状态
     */
    @ColumnWidth(25)
    @ExcelProperty("订单状态")
    private String status;
    /**
     * 清运时间
     */
    @ColumnWidth(25)
    @ExcelProperty("清运时间")
    private String cleaningTime;
    /**
     * 清运毛油重量
     */
    @ColumnWidth(25)
    @ExcelProperty("清运毛油重量")
    private String oil;
    /**
     * 结算油量
     */
    @ColumnWidth(25)
    @ExcelProperty("结算油量")
    private String clearingOil;
    /**
     * 地址
     */
    @ColumnWidth(25)
    @ExcelProperty("地址")
    private String address;
}
