/*
 * One spreadsheet row of owners, matched to columns by header text. The channel is given by name
 * rather than id, and the address uses the dash-separated form.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入业主的一行（表头在第二行），列与 ExportOrgVo 相同；地址格式：某省-某市-某区
 */
@Data
public class ImportOrgDTO {
    @ExcelProperty("业主名称")
    private String name;

    @ExcelProperty("联系电话")
    private String phone;

    @ExcelProperty("地址")
    private String address;

    @ExcelProperty("详细地址")
    private String detailAddress;

    @ExcelProperty("所属渠道商")
    private String channelName;
}
