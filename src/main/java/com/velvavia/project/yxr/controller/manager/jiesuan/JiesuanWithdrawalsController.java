/*
 * Admin REST endpoints for withdrawal records: paged listing, export and review, all reached
 * through CoreUserService's accessors for the withdrawal-record and settlement-account services.
 * Review runs in one transaction in which the service records the decision. For status "2" the
 * controller then adds the withdrawn amount back to the balance of the user who owns the record's
 * settlement account. Any exception rolls back both the decision and the balance change.
 */
package com.velvavia.project.yxr.controller.manager.jiesuan;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.dao.YxrWithdrawalsRecord;
import com.velvavia.project.yxr.pojos.dto.AccountJudgeDTO;
import com.velvavia.project.yxr.pojos.dto.user.WithdrawalsRecordPageDTO;
import com.velvavia.project.yxr.pojos.vo.ExportWithdrawalsRecordVo;
import com.velvavia.project.yxr.pojos.vo.user.WithdrawalsRecordPageVo;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/user/withdrawals")
@Api(tags = "结算管理")
@RoleAuthority(value = "withdrawals",group="jiesuan")
public class JiesuanWithdrawalsController {

    @Resource
    CoreUserService coreUserService;

    @GetMapping("/record/page")
    public ApiResp<List<WithdrawalsRecordPageVo>> withdrawalsRecordPage(WithdrawalsRecordPageDTO dto) {
        Page<WithdrawalsRecordPageVo> objectPage = dto.pageObj();
        // The list passes an empty string as the third argument, because this method receives no
        // token to take a user id from.
        coreUserService.getWithdrawalsRecordService().withdrawalsRecordPage(objectPage, dto, "");
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    /**
     * 导出提现记录
     */
    @PostMapping("/record/export")
    @ApiOperation("导出提现记录")
    public ApiResp<String> recordExport(@Valid @RequestBody WithdrawalsRecordPageDTO dto, TokenBean tokenBean) {
        // Export defaults a blank operator id to the caller's operator, and passes the role id on
        // to the service.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        Page<ExportWithdrawalsRecordVo> page = dto.pageObj();
        return ApiResp.respOK(coreUserService.getWithdrawalsRecordService().recordExport(page, dto, tokenBean.getRoleId()));
    }
    //审核提现
    @PostMapping("/record/judge")
    @Transactional(rollbackFor = Exception.class)
    public ApiResp<String> withdrawalsRecordJudge(@Valid @RequestBody AccountJudgeDTO dto,TokenBean tokenBean) {
        coreUserService.getWithdrawalsRecordService().withdrawalsRecordJudge(dto,tokenBean.getId());
        // Status "2" refunds the withdrawal to the user's balance, and other statuses stop after
        // the review call.
        if(Objects.equals(dto.getJudgeStatus(),"2")){          //退款
            YxrWithdrawalsRecord byId = coreUserService.getWithdrawalsRecordService().getById(dto.getId());
            // The record leads to its account, and the account's typeUserId names the user whose
            // balance is credited.
            YxrClearingAccount account = coreUserService.getClearingAccountService().getById(byId.getAccountId());
            // "for update" is appended as raw SQL to lock the user row until the transaction ends.
            // Because of this, two concurrent refunds cannot read the same balance and overwrite
            // each other's addition.
            CoreUser user = coreUserService.getOne(new QueryWrapper<CoreUser>().eq("id", account.getTypeUserId()).last("for update"));
            // Worked example: a balance of 100.00 with a record amount of 30.00 becomes 130.00,
            // which updateById writes back.
            user.setBalance(user.getBalance().add(byId.getAmount()));
            coreUserService.updateById(user);
        }
        return ApiResp.respOK("");
    }

}
