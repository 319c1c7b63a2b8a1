/*
 * Mobile endpoints for clearing orders: saving an order, changing an order's status, and two paged
 * lists. Each handler passes the caller's user id and role id from the TokenBean to
 * YxrClearingOrderService. Before calling the service, the save handler and both list handlers
 * fill a missing operator id from the caller's user id through CoreUserService.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderSaveDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingOrderPageVo;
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
@RequestMapping("/app/clearing")
@Api(value = "移动端-清运管理")
@RoleAuthority(value="clearing",platform = "mini",group = "appClearing")
public class AppClearingOrderController {


    @Resource
    YxrClearingOrderService clearingOrderService;

    @Resource
    CoreUserService coreUserService;

    @PostMapping("/order/save")
    @ApiOperation("添加清运记录")
    public ApiResp<String> orderSave(@Valid @RequestBody ClearingOrderSaveDTO dto, TokenBean tokenBean){

        // Only an empty operator id is replaced; a value sent by the client is kept as is.
        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null,tokenBean.getId()));
        }

        clearingOrderService.orderSave(dto,tokenBean.getId(),tokenBean.getRoleId());

        return ApiResp.respOK("");
    }

    @PostMapping("/order/upStatus")
    @ApiOperation("抢单")
    public ApiResp<String> orderUpStatus(@Valid @RequestBody IdDTO dto, TokenBean tokenBean){
        // Unlike the other handlers, this one resolves no operator id; only the order id and the
        // caller's ids reach the service.
        clearingOrderService.orderUpStatus(dto,tokenBean.getId(),tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

    @GetMapping("/order/page")
    @ApiOperation("清运列表")
    public ApiResp<List<ClearingOrderPageVo>> orderPage(ClearingOrderPageDTO dto, TokenBean tokenBean){
        // The controller reads records and total back from this same Page after the service call,
        // so the service must fill it in place.
        Page<ClearingOrderPageVo> page = dto.pageObj();

        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null,tokenBean.getId()));
        }
        clearingOrderService.appOrderPage(page,dto,tokenBean.getId(),tokenBean.getRoleId());
        // The list and the total are returned separately, so the client gets one page of rows plus
        // the full match count.
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @GetMapping("/order/my/page")
    @ApiOperation("我的清运列表")
    public ApiResp<List<ClearingOrderPageVo>> orderMyPage(ClearingOrderPageDTO dto, TokenBean tokenBean){
        Page<ClearingOrderPageVo> page = dto.pageObj();

        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null,tokenBean.getId()));
        }
        // Follows the same flow as orderPage, but goes to appOrderMyPage for the caller's own
        // list.
        clearingOrderService.appOrderMyPage(page,dto,tokenBean.getId(),tokenBean.getRoleId());
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }


}
