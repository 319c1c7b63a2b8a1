/*
 * Describes one device row of an EasyExcel spreadsheet, with seven String columns, each 25
 * characters wide and headed by its @ExcelProperty label.
 */
package com.velvavia.project.yxr.pojos.vo.exportVo;

import com.alibaba.excel.annotation.ExcelProperty;
import com.alibaba.excel.annotation.write.style.ColumnWidth;
import lombok.Data;

@Data
public class ExportDeviceVo {
    @ColumnWidth(25)
    @ExcelProperty("安装时间")
    private String createTime;
    @ColumnWidth(25)
    @ExcelProperty("设备编码")
    private String uid;
    @ColumnWidth(25)
    @ExcelProperty("设备机型")
    private String type;
    @ColumnWidth(25)
    @ExcelProperty("设备类型")
    private String dataRecordSource;
    @ColumnWidth(25)
    @ExcelProperty("所属业主")
    private String channelName;
    @ColumnWidth(25)
    @ExcelProperty("所属站点")
    private String stationName;
    /**
     * The last column holds the failure note for that device row, after the device and station
     * details.
     */
    @ColumnWidth(25)
    @ExcelProperty("失败说明")
    private String errorRemark;
}
