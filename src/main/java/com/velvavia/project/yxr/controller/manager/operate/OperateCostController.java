/*
 * Exposes operator statistics and the monthly operating costs recorded per operator. The
 * statistics page resolves a missing operator id from the caller and lets YxrClearingOrderService
 * fill a Page. The cost endpoints check required fields and delegate editing, paging and deletion
 * to YxrOperatorOperateCostService, passing the caller's user id for editing and paging. The
 * layout matches MaterialCostController, but costs here are keyed by operator alone, with no
 * merchant id.
 */
package com.velvavia.project.yxr.controller.manager.operate;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorOperateCost;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OperatorCountPageDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.OperatorCountPageVo;
import com.velvavia.project.yxr.services.YxrOperatorOperateCostService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.ValidatorTrue;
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

/**
 * @PackgeName: com.velvavia.project.yxr.controller.manager.operate
 */
@RestController
@RequestMapping("/manager")
@Api("运营方管理")
@RoleAuthority(value = "operatorCount",group = "operate")
public class OperateCostController {
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrClearingOrderService yxrClearingOrderService;
    /**
     * Owns the operating-cost records that the three cost endpoints edit, page and delete.
     */
    @Resource
    YxrOperatorOperateCostService yxrOperatorOperateCostService;

    /**
     * 运营方统计分页
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/user/operator/page/count")
    @ApiOperation("运营方统计")
    public ApiResp<List<OperatorCountPageVo>> operatorUserCount(@Valid OperatorCountPageDTO dto, TokenBean tokenBean){

        // A blank operator id is replaced by the caller's, e.g. "" for user u1 becomes
        // getOperatorId(null, "u1"), so operatorUserCount always receives an operator.
        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        // operatorUserCount fills this page in place; the response reads records and total from
        // it.
        Page<OperatorCountPageVo> page=dto.pageObj();
        yxrClearingOrderService.operatorUserCount(page,dto);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 经营成本添加编辑
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping("/edit/operateCost")
    @ApiOperation("添加、编辑每月经营成本")
    public ApiResp<String> editOperateCost(@RequestBody @Valid YxrOperatorOperateCost dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // Month, money and operator id are required; unlike material costs, no merchant id is
        // asked for. Money is only null-checked, so 0 is accepted.
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getMonth()), "月份不能为空");
        ValidatorTrue.apiTrue(dto.getMoney() == null, "金额不能为空");
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getOperatorId()), "运营方id不能为空");
        // Add and edit share this call, and the caller's user id is passed with the entity.
        yxrOperatorOperateCostService.editOperateCost(dto, userId);
        return ApiResp.respOK("");
    }

    /**
     * 经营成本列表
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/page/operateCost")
    @ApiOperation("经营成本列表")
    public ApiResp<List<YxrOperatorOperateCost>> operateCostPage(@Valid IdPageDTO dto, TokenBean tokenBean) {
        Page<YxrOperatorOperateCost> page = dto.pageObj();
        // IdPageDTO's id carries the operator id for this list and must be present.
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getId()), "运营方id不能为空");
        yxrOperatorOperateCostService.operateCostPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());

    }

    /**
     * 删除经营成本
     * @param dto
     * @return
     */
    @PostMapping("/del/operateCost")
    @ApiOperation("删除经营成本")
    public ApiResp<String> delOperateCost(@RequestBody @Valid IdDTO dto) {
        // Deletion goes by record id only and reads no token.
        yxrOperatorOperateCostService.delOperateCost(dto.getId());
        return ApiResp.respOK("");
    }


}
