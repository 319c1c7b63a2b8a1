/*
 * EasyExcel cell hook that turns body text red in any column whose title contains 说明, such as the
 * 失败说明 column of the import error sheets. Header cells and all other columns keep their style.
 */
package com.velvavia.project.yxr.utils;

import com.alibaba.excel.metadata.Head;
import com.alibaba.excel.metadata.data.WriteCellData;
import com.alibaba.excel.write.handler.CellWriteHandler;
import com.alibaba.excel.write.handler.context.CellWriteHandlerContext;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import org.apache.poi.ss.usermodel.IndexedColors;

import java.util.List;

/**
 * 导出/导入异常表的单元格样式：说明列（失败说明等）的内容用红色字体
 */
public class CustomCellWriteHandler implements CellWriteHandler {

    @Override
    public void afterCellDispose(CellWriteHandlerContext context) {
        // getHead() returns a Boolean. Comparing with TRUE treats null as a body cell, and header
        // cells are skipped so titles stay unstyled.
        if (Boolean.TRUE.equals(context.getHead())) {
            return;
        }
        Head head = context.getHeadData();
        WriteCellData<?> cellData = context.getFirstCellData();
        if (head == null || cellData == null || !isRemarkColumn(head.getHeadNameList())) {
            return;
        }
        WriteCellStyle style = cellData.getOrCreateStyle();
        // An existing font is reused, so only its colour changes and its other settings are kept.
        WriteFont font = style.getWriteFont() == null ? new WriteFont() : style.getWriteFont();
        font.setColor(IndexedColors.RED.getIndex());
        style.setWriteFont(font);
    }

    private static boolean isRemarkColumn(List<String> headNames) {
        if (headNames == null) {
            return false;
        }
        for (String name : headNames) {
            // This is a substring match on every header level: 失败说明 matches, 维修内容 does not.
            if (name != null && name.contains("说明")) {
                return true;
            }
        }
        return false;
    }
}
