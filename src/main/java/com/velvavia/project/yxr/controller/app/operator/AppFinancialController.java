/*
 * Serves financial management under /app/financial: earnings totals, withdrawal records,
 * settlement accounts and new withdrawals. The class carries RoleAuthority for the mini platform.
 * Each handler uses the caller's id from the token; the paged lists build a Page from the request
 * and read records and total back from that same object after the service call. Withdrawal records
 * and settlement accounts are reached through services handed out by the user service.
 */
package com.velvavia.project.yxr.controller.app.operator;

import cn.hutool.core.util.StrUtil;

import com.alipay.api.AlipayApiException;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.clearing.AccountEditDTO;
import com.velvavia.project.yxr.pojos.dto.user.SaveWithdrawalsDTO;
import com.velvavia.project.yxr.pojos.dto.user.WithdrawalsRecordPageDTO;
import com.velvavia.project.yxr.pojos.vo.AccountPageVo;
import com.velvavia.project.yxr.pojos.vo.user.CountEarningsVo;
import com.velvavia.project.yxr.pojos.vo.user.WithdrawalsRecordPageVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingAccountService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 控制器
 * 财务管理
 * </p>
 */

@RestController
@RequestMapping("/app/financial")
@Api(value = "移动端-财务管理")
@RoleAuthority(group = "appFinancial",value = "count",platform = "mini")
public class AppFinancialController {

    @Resource
    CoreUserService coreUserService;

    @Resource
    YxrClearingAccountService clearingAccountService;

    @GetMapping("/count/earnings")
    public ApiResp<CountEarningsVo> countEarnings(TokenBean tokenBean) {
        // Earnings are scoped by the caller's id and role.
        return ApiResp.respOK(coreUserService.countEarnings(tokenBean.getId(),tokenBean.getRoleId()));
    }

    @GetMapping("/withdrawals/record/page")
    public ApiResp<List<WithdrawalsRecordPageVo>> withdrawalsRecordPage(WithdrawalsRecordPageDTO dto, TokenBean tokenBean) {
        // Paging fields come from the query; the service is given this Page and the caller's id,
        // and only records tied to that id are expected back.
        Page<WithdrawalsRecordPageVo> objectPage = dto.pageObj();
        coreUserService.getWithdrawalsRecordService().withdrawalsRecordPage(objectPage,dto,tokenBean.getId());
        // Records and total come from the Page passed in, not from a return value.
        return ApiResp.respOK(objectPage.getRecords(),objectPage.getTotal());
    }

    @PostMapping("/account/edit")
    @ApiOperation("添加、编辑结算账号")
    public ApiResp<String> accountEdit(@RequestBody @Valid AccountEditDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // When no operatorId is sent, the account is attached to the caller's own operator.
        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null,userId));
        }
        // The caller's id is passed separately from the operator id, so the editor is kept apart
        // from the account's operator.
        clearingAccountService.edit(dto,userId);
        return ApiResp.respOK("");
    }

    @GetMapping("/withdrawals/account/page")
    public ApiResp<List<AccountPageVo>> withdrawalsAccountPage(PageDTO dto,String id, String status, TokenBean tokenBean) {
        Page<AccountPageVo> page = dto.pageObj();
        // id and status are optional query filters handed through unchanged, along with the
        // caller's id and role.
        coreUserService.getClearingAccountService().withdrawalsAccountPage(page,dto,id,status,tokenBean.getId(),tokenBean.getRoleId());
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @PostMapping("/withdrawals/save")
    public ApiResp<String> withdrawals(@Valid @RequestBody SaveWithdrawalsDTO dto, TokenBean tokenBean) throws AlipayApiException {
        // An AlipayApiException from the withdrawal is not caught here and leaves the handler.
        coreUserService.withdrawals(dto,tokenBean.getId());
        return ApiResp.respOK("");
    }
}
