/*
 * Row of the staff import error sheet: name, contact, password and failure reason. Only the
 * failure reason's title contains 说明.
 */
package com.velvavia.project.yxr.pojos.vo.exportVo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入员工异常表
 */
@Data
public class ExportWorkersVo {
    @ColumnWidth(25)
    @ExcelProperty("姓名")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("联系方式")
    private String phone;

    @ColumnWidth(25)
    @ExcelProperty("密码")
    private String passwd;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
