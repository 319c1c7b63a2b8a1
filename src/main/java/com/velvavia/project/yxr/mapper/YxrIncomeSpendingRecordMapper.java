/*
 * Exposes only BaseMapper's inherited CRUD for YxrIncomeSpendingRecord rows, with no custom
 * statements.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.YxrIncomeSpendingRecord;

public interface YxrIncomeSpendingRecordMapper extends BaseMapper<YxrIncomeSpendingRecord> {
}
