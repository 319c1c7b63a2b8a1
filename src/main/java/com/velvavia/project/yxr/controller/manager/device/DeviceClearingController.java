/*
 * Handles the clearing order list, weight verification and two exports. The list and both exports
 * follow one pattern. When the request names no operator, one is looked up from the caller's user
 * id through CoreUserService. Then a Page from the DTO, the caller's id and the role id are handed
 * to YxrClearingOrderService.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OrderUpStatusDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingOrderPageVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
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
@Api("清运管理")
@RoleAuthority(value = "clearing", group = "clearing")
public class DeviceClearingController {

    @Resource
    YxrClearingOrderService clearingOrderService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/order/page")
    @ApiOperation("清运列表")
    public ApiResp<List<ClearingOrderPageVo>> orderPage(ClearingOrderPageDTO dto, TokenBean tokenBean) {
        // The operator is filled from the caller only when the client left it empty. An operatorId
        // sent in the request is kept as sent.
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));

        Page<ClearingOrderPageVo> page = dto.pageObj();
        // orderPage fills the page in place, so records and total are read from the page
        // afterwards.
        clearingOrderService.orderPage(page, dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/order/upStatus")
    @ApiOperation("核验重量")
    public ApiResp<String> upStatus(@Valid @RequestBody OrderUpStatusDTO dto){
        // The body has already passed validation when this runs. The response carries an empty
        // string, not data from the service.
        clearingOrderService.upStatus(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/order/export")
    @ApiOperation("导出清运记录")
    public ApiResp<String> orderRecordExport(@Valid @RequestBody ClearingOrderPageDTO dto, TokenBean tokenBean){
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        Page<ClearingOrderPageVo> page = dto.pageObj();
        return ApiResp.respOK(clearingOrderService.orderRecordExport(page, dto, tokenBean.getId(), tokenBean.getRoleId()));
    }

    @PostMapping("/order/clearing/export")
    @ApiOperation("导出结算记录")
    public ApiResp<String> orderClearingExport(@Valid @RequestBody ClearingOrderPageDTO dto, TokenBean tokenBean){
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        // When no status filter is given, the settlement export defaults to the comma-joined
        // statuses 1,2,3. The record export above applies no such default.
        if (StrUtil.isEmpty(dto.getStatus()))
            dto.setStatus("1,2,3");
        Page<ClearingOrderPageVo> page = dto.pageObj();
        return ApiResp.respOK(clearingOrderService.orderClearingExport(page, dto, tokenBean.getId(), tokenBean.getRoleId()));
    }
}
