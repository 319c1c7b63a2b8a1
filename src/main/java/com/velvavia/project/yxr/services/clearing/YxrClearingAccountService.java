/*
 * Manages settlement accounts: creating and editing them with a phone uniqueness check,
 * soft-deleting only accounts with a zero balance, paging them, aggregating balances and recording
 * review results. Writes go through MyBatis-Plus saveOrUpdate, which inserts when the id is absent
 * or unknown and updates otherwise. Queries build a TQueryWrapper that excludes soft-deleted rows
 * before the mapper's own SQL runs. Accounts saved through edit are always typed "yz" with pay
 * type 0, the type that withdrawalsAccountPage filters on.
 */
package com.velvavia.project.yxr.services.clearing;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingAccountMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.dto.AccountJudgeDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.AccountEditDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.AccountPageDTO;
import com.velvavia.project.yxr.pojos.vo.AccountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingAccountPageVo;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.PageDTO;

import java.math.BigDecimal;

import org.springframework.stereotype.Service;

/**
 * 结算账户 服务实现类
 */
@Service
public class YxrClearingAccountService extends ServiceImpl<YxrClearingAccountMapper, YxrClearingAccount> {
    /**
     * An empty dto id means a new account, so the creation time is stamped only then. The owner is
     * always the caller.
     */
    public void edit(AccountEditDTO dto, String userId) {
        YxrClearingAccount yxrClearingAccount = BeanUtil.copyProperties(dto, YxrClearingAccount.class);
        yxrClearingAccount.setUpdateTime(DateUtil.date());
        yxrClearingAccount.setTypeUserId(userId);
        yxrClearingAccount.setType("yz");
        yxrClearingAccount.setPayType(0);

        if (StrUtil.isEmpty(dto.getId())) yxrClearingAccount.setCreateTime(DateUtil.date());
        // 验证手机号 是否存在
        YxrClearingAccount byPhone = getByPhone(dto.getPhone(), dto.getId());
        if (byPhone != null) throw new ApiException("当前手机号已存在，请更换手机号后重新添加！");

        saveOrUpdate(yxrClearingAccount);
    }

    private YxrClearingAccount getByPhone(String phone, String id) {
        TQueryWrapper<YxrClearingAccount> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.neNotEmpty("id", id);
        wrapper.eq("phone", phone);
        // limit 1 keeps getOne from failing when several rows share the phone; any single hit is
        // enough to reject the edit.
        wrapper.last("limit 1");

        return getOne(wrapper);
    }

    /**
     * Soft delete: a missing account is rejected, and so is any balance above zero; for example
     * 0.01 fails while 0 passes.
     */
    public void del(String id) {
        YxrClearingAccount byId = getById(id);
        if (byId == null) throw new ApiException("账号不存在，删除失败！");

        if (byId.getBalance().compareTo(BigDecimal.ZERO) > 0) throw new ApiException("只能删除余额为0的账号，删除失败！");

        byId.setIsDeleted(1);
        updateById(byId);
    }

    public void accountPage(Page<ClearingAccountPageVo> page, AccountPageDTO dto, String id) {
        TQueryWrapper<YxrClearingAccount> wrapper = new TQueryWrapper<>();
        wrapper.eq("yca.is_deleted", 0);
        wrapper.eqNotEmpty("yca.id", dto.getId());
        wrapper.eqNotEmpty("yca.type", dto.getType());
        wrapper.eqNotEmpty("yca.type_user_id", dto.getTypeUserId());
        wrapper.eqNotEmpty("yca.operator_id", dto.getOperatorId());
        wrapper.eqNotEmpty("yca.status", dto.getStatus());
        wrapper.eqNotEmpty("yca.pay_type", dto.getPayType());
        wrapper.eqNotEmpty("yca.periodic", dto.getPeriodic());

        dto.likeColumns(wrapper, "yca.name", "yca.phone");
        // id breaks ties between equal creation times so page order stays stable.
        wrapper.orderByDesc("yca.create_time", "yca.id");
        baseMapper.accountPage(page, wrapper);
    }

    /**
     * 提现账户：分页列表
     */
    public void withdrawalsAccountPage(Page<AccountPageVo> page, PageDTO dto, String id, String status, String userId, String roleId) {
        TQueryWrapper<YxrClearingAccount> wrapper = new TQueryWrapper<>();
        wrapper.eq("yca.is_deleted", 0);
        wrapper.eqNotEmpty("yca.type_user_id", userId);
        wrapper.eqNotEmpty("yca.id", id);
        wrapper.eqNotEmpty("yca.status", status);
        // Fixed to "yz", the type that edit assigns.
        wrapper.eqNotEmpty("yca.type", "yz");
        wrapper.orderByDesc("yca.create_time", "yca.id");

        dto.likeColumns(wrapper, "yca.name", "yca.phone");
        baseMapper.page(page, wrapper);
    }

    /**
     * 获取当前用户：余额
     */
    public String countBalance(String userId) {
        TQueryWrapper<YxrClearingAccount> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("type_user_id", userId);
        // Grouped by owner so the mapper's aggregate covers all of that user's undeleted accounts.
        wrapper.groupBy("type_user_id");

        return baseMapper.countBalance(wrapper);
    }

    /**
     * 审核
     */
    public void accountJudge(AccountJudgeDTO dto, String userId) {
        // Only id, review pictures, reviewer and status are set. judgeStatus must be numeric text,
        // or Integer.valueOf throws NumberFormatException.
        YxrClearingAccount yxrClearingAccount = new YxrClearingAccount();
        yxrClearingAccount.setId(dto.getId());
        yxrClearingAccount.setJudgePics(dto.getJudgePics());
        yxrClearingAccount.setJudgeUserId(userId);
        yxrClearingAccount.setStatus(Integer.valueOf(dto.getJudgeStatus()));
        saveOrUpdate(yxrClearingAccount);
    }
}
