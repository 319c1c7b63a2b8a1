/*
 * Serves REST endpoints under /manager/factory for paging, editing and deleting recovery factories
 * and their univalent (unit price) records, each delegating to YxrRecoveryFactoryService. The
 * factory list and factory edit first fill an empty operatorId from the caller's token through
 * CoreUserService. Paged results come from a Page that the service fills in place, which the
 * controller then returns as records plus total.
 */
package com.velvavia.project.yxr.controller.manager.user;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryUnivalent;
import com.velvavia.project.yxr.pojos.dto.AddressPageDTO;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryEditDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryUnivalentEditDTO;
import com.velvavia.project.yxr.pojos.vo.factory.RecoveryFactoryPageVo;
import com.velvavia.project.yxr.services.YxrRecoveryFactoryService;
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
@RequestMapping("/manager/factory")
@Api(value = "用户管理")
@RoleAuthority(value = "factory", group = "user")
public class ManagerUserFactoryController {
    @Resource
    YxrRecoveryFactoryService factoryService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/page")
    @ApiOperation("回收厂列表")
    public ApiResp<List<RecoveryFactoryPageVo>> page(AddressPageDTO dto, TokenBean tokenBean) {
        // An empty operatorId becomes the caller's operator, resolved with a null user so
        // getOperatorId works from the token id alone. A non-empty value is kept.
        if (StrUtil.isEmpty(dto.getOperatorId())) { //未填运营商，则是当前用户
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<RecoveryFactoryPageVo> page = dto.pageObj();
        // The caller's id is passed besides the operator on the DTO; factoryPage fills page, whose
        // records and total form the response.
        factoryService.factoryPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/edit")
    @ApiOperation("添加、编辑回收厂")
    public ApiResp<String> edit(@RequestBody @Valid RecoveryFactoryEditDTO dto, TokenBean tokenBean) {
        // Defaulting runs before edit so the saved factory always has an operator, either the
        // given one or the caller's.
        if (StrUtil.isEmpty(dto.getOperatorId())) { //未填运营商，则是当前用户
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        String userId = tokenBean.getId();
        factoryService.edit(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/deleted")
    @ApiOperation("删除回收厂")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Deletion takes only the id; any check on the factory's state or linked prices happens
        // inside del.
        factoryService.del(dto.getId());
        return ApiResp.respOK("");
    }


    @PostMapping("/edit/univalent")
    @ApiOperation("添加、编辑回收厂每月单价")
    public ApiResp<String> editUnivalent(@RequestBody @Valid RecoveryFactoryUnivalentEditDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // Unlike factory edit, no operatorId is defaulted here; only the caller's id goes to the
        // service with the DTO.
        factoryService.editUnivalent(dto, userId);
        return ApiResp.respOK("");
    }

    @GetMapping("/page/univalent")
    @ApiOperation("回收厂单价列表")
    public ApiResp<List<YxrRecoveryFactoryUnivalent>> univalentPage(IdPageDTO dto, TokenBean tokenBean) {
        // IdPageDTO has no @Valid here either. The DTO id and the caller's id are both passed, and
        // univalentPage fills page in place.
        Page<YxrRecoveryFactoryUnivalent> page = dto.pageObj();
        factoryService.univalentPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/deleted/univalent")
    @ApiOperation("删除回收厂单价")
    public ApiResp<String> delUnivalent(@RequestBody @Valid IdDTO dto) {
        // Only the id of the univalent record is passed to the service, as with factory deletion.
        factoryService.delUnivalent(dto.getId());
        return ApiResp.respOK("");
    }

}
