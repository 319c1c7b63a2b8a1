/*
 * Describes one row of a clearing list written to an Excel sheet through EasyExcel. Each field
 * becomes a column whose header text is its @ExcelProperty value and whose width is 25 via
 * @ColumnWidth, while Lombok @Data supplies the accessors the writer reads.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

@Data
public class ExportClearingListVo {
    @ColumnWidth(25)
    @ExcelProperty(value = "站点名称")
    private String stationName;

    @ColumnWidth(25)
    @ExcelProperty(value = "所属运营")
    private String operatorName;

    @ColumnWidth(25)
    @ExcelProperty(value = "结算方式")
    private String clearingType;

    @ColumnWidth(25)
    @ExcelProperty(value = "商户名称")
    private String orgName;

    @ColumnWidth(25)
    @ExcelProperty(value = "订单状态")
    private String status;

    @ColumnWidth(25)
    @ExcelProperty(value = "收油类型")
    private String type;

    /**
     * Oil quantity and money are held as String, so they are written as text cells rather than
     * numeric ones, and any formatting must happen before assignment.
     */
    @ColumnWidth(25)
    @ExcelProperty(value = "结算油量")
    private String clearingOil;

    @ColumnWidth(25)
    @ExcelProperty(value = "结算金额")
    private String clearingMoney;
}
