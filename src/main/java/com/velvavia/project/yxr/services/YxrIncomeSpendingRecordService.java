/*
 * Stores operator income and spending entries, one row per call.
 */
package com.velvavia.project.yxr.services;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.mapper.YxrIncomeSpendingRecordMapper;
import com.velvavia.project.yxr.pojos.dao.YxrIncomeSpendingRecord;

import org.springframework.stereotype.Service;

/**
 * *运营商收入支出记录(YxrIncomeSpendingRecord)表服务实现类
 *
 */
@Service
public class YxrIncomeSpendingRecordService extends ServiceImpl<YxrIncomeSpendingRecordMapper, YxrIncomeSpendingRecord> {


    /**
     * Writes one entry from the given type, money, balance, source id and remark; the amounts are
     * kept as the strings passed in.
     */
    public void addSpendingRecord(Integer type, String money, String balance, String sourceId, String remark) {

        YxrIncomeSpendingRecord yxrIncomeSpendingRecord = new YxrIncomeSpendingRecord();
        yxrIncomeSpendingRecord.setType(type);
        yxrIncomeSpendingRecord.setMoney(money);
        yxrIncomeSpendingRecord.setBalance(balance);
        yxrIncomeSpendingRecord.setSourceId(sourceId);
        yxrIncomeSpendingRecord.setRemark(remark);
        getBaseMapper().insert(yxrIncomeSpendingRecord);
    }
}
