/*
 * Admin REST endpoints for settlement orders: paged order list, paged settlement-amount details
 * keyed by an IdPageDTO, amount review, return to verification, and order import. Each listing
 * builds a Page from the DTO, hands it to YxrClearingOrderService to fill, and returns its records
 * and total. Import is the only endpoint here that defaults a blank operator id from the caller.
 * It passes the work to ImportService and returns that service's result as the response data.
 */
package com.velvavia.project.yxr.controller.manager.jiesuan;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OrderJudgeDTO;
import com.velvavia.project.yxr.pojos.vo.ClearingMoneyDetailVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingOrderPageVo;
import com.velvavia.project.yxr.services.ImportService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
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

@RestController
@RequestMapping("/manager/clearing")
@Api(tags = "结算管理")
@RoleAuthority(value = "order",group="jiesuan")
public class JiesuanOrderController {
    @Resource
    YxrClearingOrderService clearingOrderService;
    @Resource
    ImportService importService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/order/page1")
    @ApiOperation("结算订单列表")
    @RoleAuthority("orderPage1")
    public ApiResp<List<ClearingOrderPageVo>> orderPage1(ClearingOrderPageDTO dto, TokenBean tokenBean) {
        Page<ClearingOrderPageVo> page = dto.pageObj();
        // With no status filter the list defaults to the comma-joined statuses "1,2,3", so a
        // request without a filter is narrowed to those three values rather than left unfiltered.
        if (StrUtil.isEmpty(dto.getStatus())) {
            dto.setStatus("1,2,3");
        }
        // Unlike the other list endpoints, this one passes the role id along with the user id, and
        // it does not default the operator id.
        clearingOrderService.orderPage(page, dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/clearing/money/detail")
    @ApiOperation("订单结算金额详情")
    public ApiResp<List<ClearingMoneyDetailVo>> clearingMoneyDetailPage(IdPageDTO dto) {
        Page<ClearingMoneyDetailVo> page = dto.pageObj();
        // No token is read, so the service gets only the page and the DTO's id and paging fields
        // to select rows.
        clearingOrderService.clearingMoneyDetailPage(page, dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/order/judge")
    @ApiOperation("审核金额")
    @RoleAuthority("orderJudge")
    public ApiResp<String> orderJudge(@Valid @RequestBody OrderJudgeDTO dto) {
        clearingOrderService.orderJudge(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/up/verificationStatus")
    @ApiOperation("退回核验")
    @RoleAuthority("upVerificationStatus")
    public ApiResp<String> upVerificationStatus(@Valid @RequestBody IdDTO dto) {
        // Only the id from the body reaches the service.
        clearingOrderService.upVerificationStatus(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/import/order")
    public ApiResp<String> importClearingOrder(@Valid @RequestBody ImportDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        // The import result is wrapped as the response data, so the caller sees whatever string
        // the import returns.
        return ApiResp.respOK(importService.importClearingOrder(dto, tokenBean.getId()));
    }
}
