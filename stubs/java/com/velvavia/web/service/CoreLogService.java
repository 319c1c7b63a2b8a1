// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.service;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.web.mapper.CoreLogProcessMapper;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class CoreLogService extends ServiceImpl<CoreLogProcessMapper, CoreLogProcess> {

    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_DONE = 1;
    public static final int STATUS_FAILED = 2;

    /** 记录一次导入并同步执行：保存记录，交 batchHandler 处理，存成功条数与异常表地址，答复该记录 */
    public <T> CoreLogProcess addProcess(String title, List<T> list, ProcessImportConsumer<T> consumer) {
        CoreLogProcess process = new CoreLogProcess();
        process.setTitle(title);
        process.setStatus(STATUS_RUNNING);
        process.setTotal(list == null ? 0 : list.size());
        process.setSuccessNum(0);
        process.setResultFile("");
        save(process);
        try {
            process.setSuccessNum(consumer.batchHandler(list));
            process.setResultFile(StrUtil.nullToEmpty(consumer.getResultFile()));
            process.setStatus(STATUS_DONE);
        } catch (RuntimeException e) {
            process.setStatus(STATUS_FAILED);
            throw e;
        } finally {
            process.setUpdateTime(new Date());
            updateById(process);
        }
        return process;
    }
}
