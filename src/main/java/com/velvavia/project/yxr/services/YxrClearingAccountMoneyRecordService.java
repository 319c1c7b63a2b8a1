/*
 * Builds filters on live money-flow records for custom mapper queries: a per-user total over
 * clearing accounts, and a paged detail listing for one id.
 */
package com.velvavia.project.yxr.services;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingAccountMoneyRecordMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccountMoneyRecord;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.vo.ClearingMoneyDetailVo;

import org.springframework.stereotype.Service;

/**
 * 资金流水记录 服务层
 */
@Service
public class YxrClearingAccountMoneyRecordService extends ServiceImpl<YxrClearingAccountMoneyRecordMapper, YxrClearingAccountMoneyRecord> {

    public String countTotalMoney(String userId, Integer isAddBalance) {
        final TQueryWrapper<YxrClearingAccountMoneyRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ycamr.is_deleted", 0);
        wrapper.eq("yca.type_user_id", userId);
        wrapper.isNotNull("yca.type_user_id");
        // The balance-direction filter is applied only when a value is given, and grouping yields
        // one row for the user.
        wrapper.eqNotEmpty("ycamr.is_add_balance", isAddBalance);
        wrapper.groupBy("yca.type_user_id");
        return this.baseMapper.countTotalMoney(wrapper);
    }

    public void clearingMoneyDetailPage(Page<ClearingMoneyDetailVo> page, IdPageDTO dto) {
        final TQueryWrapper<YxrClearingAccountMoneyRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ycamr.is_deleted", 0);
        wrapper.eq("yco.id", dto.getId());
        // Ordering by id ascending breaks ties between records with equal create times, so page
        // boundaries stay stable.
        wrapper.orderByDesc("ycamr.create_time").orderByAsc("ycamr.id");
        this.baseMapper.clearingMoneyDetailPage(wrapper, page);
    }
}
