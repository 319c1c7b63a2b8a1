/*
 * Serves operator dashboard counts under /app/operator: money totals and the number of channel and
 * owner users added over roughly the last month. The class carries RoleAuthority for the mini
 * platform, and countMoney opts out of it with RoleIgnore. Every handler passes the caller's id
 * from the token to a service.
 */
package com.velvavia.project.yxr.controller.app.operator;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.project.yxr.pojos.dto.user.CountNewUserVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOrderOilVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 控制器
 * 运营 统计
 * </p>
 */

@RestController
@RequestMapping("/app/operator")
@Api(value = "移动端-运营统计")
@RoleAuthority(group = "appOperate",value = "count",platform = "mini")
public class AppCountOperatorController {

    @Resource
    YxrClearingOrderService clearingOrderService;

    @Resource
    CoreUserService coreUserService;

    @GetMapping("/count/money")
    @ApiOperation("统计金额")
    @RoleIgnore
    public ApiResp<CountOrderOilVo> countMoney(TokenBean tokenBean) {
        // Callers with role "workers" get all three totals as "0" without any query.
        if (Objects.equals(tokenBean.getRoleId(),"workers")){
            CountOrderOilVo countOrderOilVo = new CountOrderOilVo();
            countOrderOilVo.setTotal("0");
            countOrderOilVo.setToday("0");
            countOrderOilVo.setMonth("0");
            return ApiResp.respOK(countOrderOilVo);
        }
        // Every other role gets totals scoped by its id and role.
        return ApiResp.respOK(clearingOrderService.appCountMoney(tokenBean.getId(), tokenBean.getRoleId()));
    }

    @GetMapping("/count/newChannel")
    @ApiOperation("统计近30天新增的渠道方数量")
    public ApiResp<List<CountNewUserVo>> countNewChannel(TokenBean tokenBean) {
        DateTime endTime = DateUtil.date();
        // Start is 30 days before now, widened to the start of that day; end is widened to the end
        // of today. A request at 10:00 on the 31st covers 00:00 on the 1st to the end of the 31st.
        DateTime startTime = DateUtil.offsetDay(endTime, -30);
        // "channel" picks which kind of new user is counted.
        return ApiResp.respOK(coreUserService.countNewUser(tokenBean.getId(),
                DateUtil.beginOfDay(startTime),
                DateUtil.endOfDay(endTime),
                "channel"));
    }

    @GetMapping("/count/newOrg")
    @ApiOperation("统计近30天新增的业主数量")
    public ApiResp<List<CountNewUserVo>> countNewOrg(TokenBean tokenBean) {
        DateTime endTime = DateUtil.date();
        // Same window as countNewChannel, counting "org" users instead.
        DateTime startTime = DateUtil.offsetDay(endTime, -30);
        return ApiResp.respOK(coreUserService.countNewUser(tokenBean.getId(),
                DateUtil.beginOfDay(startTime),
                DateUtil.endOfDay(endTime),
                "org"));
    }
}
