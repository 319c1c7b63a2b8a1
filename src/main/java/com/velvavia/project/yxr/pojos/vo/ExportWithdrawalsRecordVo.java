/*
 * One row of the withdrawal-record Excel export: account name, phone and amount, all text, each
 * column 25 wide under its Chinese title.
 */
package com.velvavia.project.yxr.pojos.vo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

@Data
public class ExportWithdrawalsRecordVo {
    @ColumnWidth(25)
    @ExcelProperty("账户名称")
    private String name;
    @ColumnWidth(25)
    @ExcelProperty("手机号")
    private String phone;
    @ColumnWidth(25)
    @ExcelProperty("提现金额")
    private String amount;
}
