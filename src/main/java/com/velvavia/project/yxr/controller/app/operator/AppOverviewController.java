/*
 * Serves the mobile overview endpoints. Each handler reads the caller's id and role id from the
 * TokenBean, passes them to one service call and wraps the result in ApiResp.respOK. Only the oil
 * count computes its own date window before it delegates.
 */
package com.velvavia.project.yxr.controller.app.operator;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOilMonthVo;
import com.velvavia.project.yxr.pojos.vo.user.CountNumVo;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("移动端-数据概览")
@RestController
@RequestMapping("/app/overview")
@RoleAuthority(value = "count", group = "appOverview", platform = "mini")
public class AppOverviewController {

    @Resource
    YxrClearingOrderService clearingOrderService;
    @Resource
    YxrStationService stationService;
    @Resource
    CoreUserService coreUserService;

    @ApiOperation("统计油量近30天")
    @GetMapping("/count/oil/month")
    public ApiResp<List<CountOilMonthVo>> countOilMonth(TokenBean tokenBean) {
        // The window ends at the end of tomorrow and starts at the beginning of the day 30 days
        // before tomorrow, so it covers today and the 30 days before it. For example, a call on
        // the 10th ends on the 11th at end of day and starts at 00:00 of the day 30 days before
        // the 11th. The trailing 30 is passed to the service as a separate argument.
        DateTime endTime = DateUtil.offsetDay(DateUtil.date(), 1);
        DateTime startTime = DateUtil.offsetDay(endTime, -30);
        return ApiResp.respOK(clearingOrderService.countOilMonth(tokenBean.getId(), tokenBean.getRoleId(),
                DateUtil.beginOfDay(startTime), DateUtil.endOfDay(endTime), 30));
    }

    @GetMapping("/count/station/num")
    public ApiResp<CountNumVo> countStationNum(TokenBean tokenBean) {
        return ApiResp.respOK(coreUserService.countNum(tokenBean.getId(), tokenBean.getRoleId()));
    }

    @GetMapping("/count/station")
    @ApiOperation("统计站点数量")
    public ApiResp<String> countStation(TokenBean tokenBean) {
        return ApiResp.respOK(stationService.appCountStation(tokenBean.getId(), tokenBean.getRoleId()));
    }
}
