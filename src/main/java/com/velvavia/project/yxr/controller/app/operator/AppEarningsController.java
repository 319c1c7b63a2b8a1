/*
 * Serves the earnings overview under /app/earnings, guarded by RoleAuthority for the mini
 * platform. Both handlers pass the caller's id and role to the clearing order service: one returns
 * money totals, the other a daily series over a 30-day window.
 */
package com.velvavia.project.yxr.controller.app.operator;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.vo.clearing.CountMoneyMonthVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOrderOilVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 控制器
 * 收益概览
 * </p>
 */

@RestController
@RequestMapping("/app/earnings")
@Api(value = "移动端-收益概览")
@RoleAuthority(group = "appEarnings",value = "count",platform = "mini")
public class AppEarningsController {

    @Resource
    YxrClearingOrderService clearingOrderService;

    @GetMapping("/count/money")
    @ApiOperation("统计金额")
    public ApiResp<CountOrderOilVo> countMoney(TokenBean tokenBean) {
        // Same call as the operator countMoney, but without its "workers" shortcut.
        return ApiResp.respOK(clearingOrderService.appCountMoney(tokenBean.getId(), tokenBean.getRoleId()));
    }

    @GetMapping("/count/money/month")
    @ApiOperation("统计收益近30天")
    public ApiResp<List<CountMoneyMonthVo>> countMoneyMonth(TokenBean tokenBean) {
        // The end is tomorrow, so the start lands 29 days before today. Today the 31st of March
        // gives 00:00 on 2 March through the end of 1 April; 30 is passed as the day count.
        DateTime endTime = DateUtil.offsetDay(DateUtil.date(), 1);
        DateTime startTime = DateUtil.offsetDay(endTime, -30);
        return ApiResp.respOK(clearingOrderService.countMoneyMonth(tokenBean.getId(),tokenBean.getRoleId(), DateUtil.beginOfDay(startTime), DateUtil.endOfDay(endTime),30));
    }
}
