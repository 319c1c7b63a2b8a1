/*
 * One spreadsheet row of devices, matched to columns by header text. Install time, model and data
 * source come in as text, and the owner and station by name.
 */
package com.velvavia.project.yxr.pojos.dto.importDTO;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

/**
 * 导入设备的一行（表头在第二行），列与 ExportDeviceVo 相同
 */
@Data
public class ImportDeviceDTO {
    @ExcelProperty("安装时间")
    private String createTime;

    @ExcelProperty("设备编码")
    private String uid;

    @ExcelProperty("设备机型")
    private String type;

    @ExcelProperty("设备类型")
    private String dataRecordSource;

    @ExcelProperty("所属业主")
    private String channelName;

    @ExcelProperty("所属站点")
    private String stationName;
}
