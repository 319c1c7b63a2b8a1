/*
 * Row of the operator import error sheet: name, password, phone, address and detail address as
 * submitted, then the failure reason. The failure reason is the only column whose title contains
 * 说明.
 */
package com.velvavia.project.yxr.pojos.vo.exportVo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入运营商异常表
 */
@Data
public class ExportOperatorVo {
    @ColumnWidth(25)
    @ExcelProperty("运营商名称")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("密码")
    private String passwd;

    @ColumnWidth(25)
    @ExcelProperty("联系电话")
    private String phone;

    @ColumnWidth(25)
    @ExcelProperty("地址")
    private String address;

    @ColumnWidth(25)
    @ExcelProperty("详细地址")
    private String detailAddress;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
