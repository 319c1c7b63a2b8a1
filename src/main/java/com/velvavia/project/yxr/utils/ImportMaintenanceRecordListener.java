/*
 * EasyExcel read listener that buffers ImportMaintenanceRecordDTO rows in arrival order and hands
 * them to the consumer in one call.
 */
package com.velvavia.project.yxr.utils;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.velvavia.project.yxr.pojos.dto.ImportMaintenanceRecordDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 读取导入表的全部行，读完后整体交给 consumer
 */
public class ImportMaintenanceRecordListener extends AnalysisEventListener<ImportMaintenanceRecordDTO> {

    /**
     * The list belongs to this instance and is never cleared, so reusing the listener for a second
     * read would pass the first read's rows along too.
     */
    private final List<ImportMaintenanceRecordDTO> list = new ArrayList<>();
    private final Consumer<List<ImportMaintenanceRecordDTO>> consumer;

    public ImportMaintenanceRecordListener(Consumer<List<ImportMaintenanceRecordDTO>> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void invoke(ImportMaintenanceRecordDTO data, AnalysisContext context) {
        list.add(data);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // The consumer gets this same list, not a copy. A sheet with no data rows yields an empty
        // list, which still reaches the consumer.
        consumer.accept(list);
    }
}
