// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.util;

import java.util.List;

/** 导入处理：batchHandler 答复成功条数，getResultFile 答复异常数据表地址（无则空串） */
public interface ProcessImportConsumer<T> {

    int batchHandler(List<T> list);

    String getResultFile();
}
