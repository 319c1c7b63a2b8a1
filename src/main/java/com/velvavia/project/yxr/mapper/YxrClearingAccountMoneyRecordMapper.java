/*
 * Adds to BaseMapper a money total and a paged detail listing for clearing money records, both
 * filtered by the ew wrapper.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccountMoneyRecord;
import com.velvavia.project.yxr.pojos.vo.ClearingMoneyDetailVo;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingAccountMoneyRecordMapper extends BaseMapper<YxrClearingAccountMoneyRecord> {
    String countTotalMoney(@Param("ew") TQueryWrapper<YxrClearingAccountMoneyRecord> ew);

    /**
     * The Page comes second here; MyBatis-Plus pagination finds it by type, so its position does
     * not matter.
     */
    Page<ClearingMoneyDetailVo> clearingMoneyDetailPage(@Param("ew") TQueryWrapper<YxrClearingAccountMoneyRecord> ew, Page<ClearingMoneyDetailVo> page);
}
