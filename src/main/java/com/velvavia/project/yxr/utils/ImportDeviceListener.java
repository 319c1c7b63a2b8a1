/*
 * EasyExcel read listener that buffers ImportDeviceDTO rows in arrival order and hands them to the
 * consumer in one call.
 */
package com.velvavia.project.yxr.utils;

import com.alibaba.excel.context.AnalysisContext;
import com.alibaba.excel.event.AnalysisEventListener;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportDeviceDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 读取导入表的全部行，读完后整体交给 consumer
 */
public class ImportDeviceListener extends AnalysisEventListener<ImportDeviceDTO> {

    /**
     * The list belongs to this instance and is never cleared, so reusing the listener for a second
     * read would pass the first read's rows along too.
     */
    private final List<ImportDeviceDTO> list = new ArrayList<>();
    private final Consumer<List<ImportDeviceDTO>> consumer;

    public ImportDeviceListener(Consumer<List<ImportDeviceDTO>> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void invoke(ImportDeviceDTO data, AnalysisContext context) {
        list.add(data);
    }

    @Override
    public void doAfterAllAnalysed(AnalysisContext context) {
        // The consumer gets this same list, not a copy. A sheet with no data rows yields an empty
        // list.
        consumer.accept(list);
    }
}
