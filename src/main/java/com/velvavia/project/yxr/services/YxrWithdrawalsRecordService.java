/*
 * Reads and writes withdrawal records through the mapper's joined queries, where ywr is the
 * withdrawal record and yca and cu are aliases the mapper SQL must define. Each query method
 * builds a TQueryWrapper with a soft-delete condition and optional filters, adds grouping or
 * ordering, and hands it to a mapper method that either fills a page or returns an aggregate
 * string. addWith inserts records already at status 1, the status that the visual statistics and
 * countAlreadyAmount filter on, so those records count in their totals. recordExport runs the
 * export query and then writes the filled page to a spreadsheet file.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrWithdrawalsRecordMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.dao.YxrWithdrawalsRecord;
import com.velvavia.project.yxr.pojos.dto.AccountJudgeDTO;
import com.velvavia.project.yxr.pojos.dto.user.WithdrawalsRecordPageDTO;
import com.velvavia.project.yxr.pojos.vo.ExportWithdrawalsRecordVo;
import com.velvavia.project.yxr.pojos.vo.user.WithdrawalsRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceListVo;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.util.pojos.FileUploadPath;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class YxrWithdrawalsRecordService extends ServiceImpl<YxrWithdrawalsRecordMapper, YxrWithdrawalsRecord> {

    /**
     * 可视化：记录金额统计
     */
    public String countAmount(String operatorId, String address) {
        // The shared visual filters come first; grouping by operator_id gives one aggregate row
        // per operator.
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = visualSetTQuery(operatorId, address);
        wrapper.groupBy("ywr.operator_id");

        return baseMapper.countAmount(wrapper);
    }

    /**
     * 可视化：月份财务统计
     */
    public List<VisualCountMonthFinanceListVo> countMonthFinance(String operatorId, String address) {
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = visualSetTQuery(operatorId, address);
        // Groups by operator and by creation time formatted as year-month text shaped like
        // YYYY-MM, giving one row per operator per month.
        wrapper
                .groupBy("ywr.operator_id")
                .groupBy("DATE_FORMAT(ywr.create_time,'%Y-%m')");

        return baseMapper.countMonthFinance(wrapper);
    }

    // 可视化 查询条件设置
    private TQueryWrapper<YxrWithdrawalsRecord> visualSetTQuery(String operatorId, String address) {
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ywr.is_deleted", 0);
        wrapper.eq("ywr.status", 1);
        wrapper.eqNotEmpty("ywr.operator_id", operatorId);
        wrapper.eqNotEmptyLike("cu.address", address);

        return wrapper;
    }

    /**
     * 提现记录：分页列表
     */
    public void withdrawalsRecordPage(Page<WithdrawalsRecordPageVo> page, WithdrawalsRecordPageDTO dto, String userId) {
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ywr.is_deleted", 0);
        wrapper.eqNotEmpty("yca.type_user_id", dto.getUserId());
        wrapper.eqNotEmpty("ywr.status", dto.getStatus());
        wrapper.eqNotEmpty("ywr.id", dto.getId());
        wrapper.eqNotEmpty("ywr.operator_id", dto.getOperatorId());
        wrapper.eqNotEmptyLike("ywr.create_time", dto.getMonth());
        // When called from the user side, userId narrows the results to that user's accounts, on
        // top of any user id given in the dto.
        wrapper.eqNotEmpty("yca.type_user_id", userId);//用户端

        wrapper.orderByDesc("ywr.create_time");

        // Keyword search runs over account name and phone. Grouping by record id then keeps one
        // row per withdrawal even if the join yields several.
        dto.likeColumns(wrapper, "yca.name", "yca.phone");
        wrapper.groupBy("ywr.id");
        baseMapper.withdrawalsRecordPage(page, wrapper);
    }

    /**
     * Aggregates status-1 withdrawals grouped by account owner. The isNotNull excludes rows whose
     * account has no owner, and userId narrows the result to one owner.
     */
    public String countAlreadyAmount(String userId) {
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ywr.is_deleted", 0);
        wrapper.isNotNull("yca.type_user_id");
        wrapper.eqNotEmpty("yca.type_user_id", userId);
        wrapper.groupBy("yca.type_user_id");
        wrapper.eq("ywr.status", 1);

        return baseMapper.countAlreadyAmount(wrapper);
    }

    /**
     * 提现审核
     */
    public void withdrawalsRecordJudge(AccountJudgeDTO dto, String userId) {
        // Fields are copied from the dto by matching name, so the dto's id selects the record.
        // saveOrUpdate updates that record when the id exists and inserts one otherwise. The
        // reviewer is always the caller.
        YxrWithdrawalsRecord withdrawalsRecord = BeanUtil.copyProperties(dto, YxrWithdrawalsRecord.class);
        withdrawalsRecord.setJudgeUserId(userId);
        saveOrUpdate(withdrawalsRecord);
    }

    /**
     * user must be non-null because its operator id is read. A null account leaves accountId
     * unset. Status, judge status and the withdrawal flag all start at 1.
     */
    public void addWith(BigDecimal clearingMoney, String no, CoreUser user, YxrClearingAccount account) {
        YxrWithdrawalsRecord withdrawalsRecord = new YxrWithdrawalsRecord();
        withdrawalsRecord.setNo(no);
        withdrawalsRecord.setStatus(1);
        withdrawalsRecord.setJudgeStatus(1);
        withdrawalsRecord.setIsWithdrawals(1);
        withdrawalsRecord.setAmount(clearingMoney);

        if (account != null) {
            withdrawalsRecord.setAccountId(account.getId());
        }

        withdrawalsRecord.setOperatorId(user.getOperatorId());
        save(withdrawalsRecord);
    }

    public String recordExport(Page<ExportWithdrawalsRecordVo> page, WithdrawalsRecordPageDTO dto, String roleId) {
        // Only the dto's paging fields are reset here; the mapper paginates with the page object
        // passed in.
        dto.setPageNum(1L);
        dto.setPageSize(-1L);
        TQueryWrapper<YxrWithdrawalsRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ywr.is_deleted", 0);
        wrapper.eqNotEmpty("yca.type_user_id", dto.getUserId());
        wrapper.eqNotEmpty("ywr.status", dto.getStatus());
        // Ids may arrive comma-separated; for example "a1,b2" becomes an IN over a1 and b2, unlike
        // the single-id match in the page query.
        if (StrUtil.isNotEmpty(dto.getId())) {
            wrapper.inNotEmpty("ywr.id", Arrays.asList(dto.getId().split(",")));
        }
        wrapper.eqNotEmpty("ywr.operator_id", dto.getOperatorId());
        wrapper.eqNotEmptyLike("ywr.create_time", dto.getMonth());
        wrapper.orderByDesc("ywr.create_time");

        dto.likeColumns(wrapper, "yca.name", "yca.phone");
        // Rows are grouped per account owner, operator and phone rather than per record.
        wrapper.groupBy("yca.type_user_id", "yca.operator_id", "yca.phone");
        baseMapper.recordExportPage(page, wrapper);

        // 提现记录导出
        FileUploadPath fileUploadPath = FileUploadPath.random("xls");
        // Writes the page's records to a new .xls file at a random path, with every column 24
        // wide, header rows 24 high, content rows 20 high, and the custom cell handler applied.
        // The returned HTTP path is how the caller reaches the file.
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ExportWithdrawalsRecordVo.class)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(24))
                .registerWriteHandler(new CustomCellWriteHandler())
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 24, (short) 20))
                .sheet("提现记录列表")
                .doWrite(page.getRecords());
        return fileUploadPath.getHttpPath();
    }
}
