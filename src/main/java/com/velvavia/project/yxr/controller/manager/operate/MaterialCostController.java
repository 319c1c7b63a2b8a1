/*
 * Exposes merchant statistics and the monthly material-cost records kept per merchant. The
 * statistics page fills in a missing operator id from the caller and lets YxrClearingOrderService
 * fill a Page. The cost endpoints check required fields themselves, then delegate editing, paging
 * and deletion to YxrOrgMaterialCostService. Editing and paging also pass the caller's user id to
 * the service.
 */
package com.velvavia.project.yxr.controller.manager.operate;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.YxrOrgMaterialCost;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OperatorCountPageDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.OrgCountPageVo;
import com.velvavia.project.yxr.services.YxrOrgMaterialCostService;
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
@Api("商户管理")
@RoleAuthority(value = "orgCount",group = "operate")
public class MaterialCostController {
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrClearingOrderService yxrClearingOrderService;
    /**
     * Owns the material-cost records that the three cost endpoints edit, page and delete.
     */
    @Resource
    YxrOrgMaterialCostService yxrOrgMaterialCostService;


    /**
     * 商户统计分页
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/user/org/page/count")
    @ApiOperation("商户统计")
    public ApiResp<List<OrgCountPageVo>> orgUserCount(@Valid OperatorCountPageDTO dto, TokenBean tokenBean){

        // A blank operator id falls back to the one derived from the caller, e.g. "" for user u1
        // becomes getOperatorId(null, "u1"), so the count query is always given an operator.
        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        // orgUserCount fills this page in place; its records and total form the response.
        Page<OrgCountPageVo> page=dto.pageObj();
        yxrClearingOrderService.orgUserCount(page,dto);
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 每月材料价格添加编辑
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping("/edit/materialCost")
    @ApiOperation("添加、编辑每月材料价格")
    public ApiResp<String> editMaterialCost(@RequestBody @Valid YxrOrgMaterialCost dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // Each check passes a condition that is true when its field is missing, together with the
        // message to report. Month, money, merchant id and operator id are all required on top of
        // whatever @Valid enforces. Money is tested against null only, so a zero amount passes.
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getMonth()), "月份不能为空");
        ValidatorTrue.apiTrue(dto.getMoney() == null, "金额不能为空");
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getOrgId()), "商户id不能为空");
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getOperatorId()), "运营方id不能为空");
        // Add and edit share this call; the caller's user id travels with the entity.
        yxrOrgMaterialCostService.editMaterialCost(dto, userId);
        return ApiResp.respOK("");
    }

    /**
     * 材料价格列表
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/page/materialCost")
    @ApiOperation("材料价格列表")
    public ApiResp<List<YxrOrgMaterialCost>> materialCostPage(@Valid IdPageDTO dto, TokenBean tokenBean) {
        Page<YxrOrgMaterialCost> page = dto.pageObj();
        // IdPageDTO's generic id carries the merchant id here, and its message marks it as
        // required.
        ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getId()), "商户id不能为空");
        yxrOrgMaterialCostService.materialCostPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());

    }

    /**
     * 删除材料价格
     * @param dto
     * @return
     */
    @PostMapping("/del/materialCost")
    @ApiOperation("删除材料价格")
    public ApiResp<String> delMaterialCost(@RequestBody @Valid IdDTO dto) {
        // Deletion takes the record id alone; this endpoint does not read the caller's token.
        yxrOrgMaterialCostService.delMaterialCost(dto.getId());
        return ApiResp.respOK("");
    }


}
