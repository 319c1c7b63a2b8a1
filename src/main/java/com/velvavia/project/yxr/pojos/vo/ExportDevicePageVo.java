/*
 * Defines one row of an EasyExcel device export, where each field becomes a column headed by its
 * ExcelProperty text and every column is 25 characters wide. Every field is a String, so callers
 * format numbers, times and status codes as display text before filling a row.
 */
package com.velvavia.project.yxr.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

/**
 * Lombok generates the getters that EasyExcel reads when it writes each row.
 */
@Data
public class ExportDevicePageVo {

    /**
     * No index or order is given, so columns follow field declaration order, and moving a field
     * moves its column.
     */
    @ColumnWidth(25)
    @ExcelProperty("所属站点")
    private String stationName;

    @ColumnWidth(25)
    @ExcelProperty("创建时间")
    private String createTime;

    @ColumnWidth(25)
    @ExcelProperty("月毛油量")
    private String monthOil;

    @ColumnWidth(25)
    @ExcelProperty("总毛油量")
    private String totalOil;

    @ColumnWidth(25)
    @ExcelProperty("月维修次数")
    private String monthNum;

    @ColumnWidth(25)
    @ExcelProperty("设备编码")
    private String uid;


    @ColumnWidth(25)
    @ExcelProperty("业务员")
    private String workersName;

    @ColumnWidth(25)
    @ExcelProperty("维修工名称")
    private String maintenanceName;

    @ColumnWidth(25)
    @ExcelProperty("设备机型")
    private String typeName;

    @ColumnWidth(25)
    @ExcelProperty("设备类型")
    private String dataRecordSource;

    @ColumnWidth(25)
    @ExcelProperty("设备状态")
    private String status;

    @ColumnWidth(25)
    @ExcelProperty("是否激活")
    private String isBd;


    @ColumnWidth(25)
    @ExcelProperty("缺少用户说明")
    private String userRemark;

    @ColumnWidth(25)
    @ExcelProperty("当前毛油量")
    private String oil;


    @ColumnWidth(25)
    @ExcelProperty("垃圾总量")
    private String rubbishTotal;

    @ColumnWidth(25)
    @ExcelProperty("总净油量")
    private String totalCleanOil;

    @ColumnWidth(25)
    @ExcelProperty("所属商户")
    private String orgName;

    @ColumnWidth(25)
    @ExcelProperty("关联渠道商")
    private String channelName;

    @ColumnWidth(25)
    @ExcelProperty("设备地址")
    private String address;

    /**
     * A field added after this one becomes the last column.
     */
    @ColumnWidth(25)
    @ExcelProperty("检修状态")
    private String maintenanceStatus;

}
