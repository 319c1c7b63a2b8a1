/*
 * Serves business management under /app/operating, guarded by RoleAuthority for the mini platform.
 * Its one handler returns a page of settlement amounts for lower-level users, scoped by the
 * caller's id and role.
 */
package com.velvavia.project.yxr.controller.app.operator;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.clearing.CountClearingMoneyDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.CountClearingMoneyVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 控制器
 * 经营管理
 * </p>
 */

@RestController
@RequestMapping("/app/operating")
@Api(value = "移动端-经营管理")
@RoleAuthority(group = "appOperating",value = "count",platform = "mini")
public class AppOperatingController {

    @Resource
    YxrClearingOrderService clearingOrderService;

    @GetMapping("/order/count/clearingMoney")
    @ApiOperation("统计下级结算金额")
    public ApiResp<List<CountClearingMoneyVo>> countNextClearingMoney(@Valid CountClearingMoneyDTO dto, TokenBean tokenBean) {
        // The Page comes from the validated request and is handed to the service with the caller's
        // id and role.
        Page<CountClearingMoneyVo> page = dto.pageObj();
        clearingOrderService.countNextClearingMoney(page,dto,tokenBean.getId(),tokenBean.getRoleId());
        // Records and total are read back from that same Page after the service call.
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }
}
