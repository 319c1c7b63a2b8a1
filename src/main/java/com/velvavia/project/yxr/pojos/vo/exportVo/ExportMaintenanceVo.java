/*
 * Row of the maintenance staff import error sheet: name, contact, category and company, then the
 * failure reason. Only that last title contains 说明, so only its cells get red text.
 */
package com.velvavia.project.yxr.pojos.vo.exportVo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;

import lombok.Data;

/**
 * 导入维保人员异常表
 */
@Data
public class ExportMaintenanceVo {
    @ColumnWidth(25)
    @ExcelProperty("维修工姓名")
    private String name;

    @ColumnWidth(25)
    @ExcelProperty("联系方式")
    private String phone;

    @ColumnWidth(25)
    @ExcelProperty("所属类别")
    private String type;

    @ColumnWidth(25)
    @ExcelProperty("所属公司")
    private String company;

    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
