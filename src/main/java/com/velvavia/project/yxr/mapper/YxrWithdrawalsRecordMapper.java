/*
 * Maps withdrawal records with the inherited CRUD plus several custom queries: two totals returned
 * as Strings, a monthly finance breakdown, a paged listing and a paged export view. Each is
 * filtered by a TQueryWrapper under the name ew.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrWithdrawalsRecord;
import com.velvavia.project.yxr.pojos.vo.ExportWithdrawalsRecordVo;
import com.velvavia.project.yxr.pojos.vo.user.WithdrawalsRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrWithdrawalsRecordMapper extends BaseMapper<YxrWithdrawalsRecord> {

    /**
     * The total is returned as text, not as a BigDecimal.
     */
    String countAmount(@Param("ew") TQueryWrapper<YxrWithdrawalsRecord> queryWrapper);

    /**
     * Returns the whole result as an unpaged list of VisualCountMonthFinanceListVo rows.
     */
    List<VisualCountMonthFinanceListVo> countMonthFinance(@Param("ew") TQueryWrapper<YxrWithdrawalsRecord> monthFinanceQueryWrapper);

    Page<WithdrawalsRecordPageVo> withdrawalsRecordPage(Page<WithdrawalsRecordPageVo> page, @Param("ew") TQueryWrapper<YxrWithdrawalsRecord> wrapper);

    /**
     * This total is separate from countAmount and has its own statement over the same wrapper
     * type.
     */
    String countAlreadyAmount(@Param("ew") TQueryWrapper<YxrWithdrawalsRecord> wrapper);

    /**
     * Paged like withdrawalsRecordPage, but it yields ExportWithdrawalsRecordVo rows.
     */
    Page<ExportWithdrawalsRecordVo> recordExportPage(Page<ExportWithdrawalsRecordVo> page,
                                                     @Param("ew") TQueryWrapper<YxrWithdrawalsRecord> wrapper);
}
