/*
 * Row of the station import error sheet: the station's name, merchant, type, region and detail
 * address as submitted, plus the failure reason. CustomCellWriteHandler turns the failure reason
 * red because its title contains 说明.
 */
package com.velvavia.project.yxr.pojos.vo.export;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入站点异常表
 */
@Data
public class ExportStationVo {
    @ColumnWidth(25)
    @ExcelProperty("站点名称")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("商户名称")
    private String orgName;

    @ColumnWidth(25)
    @ExcelProperty("站点类型")
    private String type;

    @ColumnWidth(25)
    @ExcelProperty("省市区")
    private String address;

    @ColumnWidth(25)
    @ExcelProperty("详细地址")
    private String detailAddress;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
