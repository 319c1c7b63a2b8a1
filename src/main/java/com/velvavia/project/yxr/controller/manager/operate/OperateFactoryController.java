/*
 * Handles recovery factories' monthly amounts: a month-based factory list, plus add or edit,
 * listing and deletion of the monthly amount records, each delegated to YxrRecoveryFactoryService.
 * The month list fills a blank operator id from the caller before the service fills its Page. The
 * other list passes the caller's user id but does no operator fallback. Unlike the cost
 * controllers, this class makes no field checks of its own; editing relies on @Valid on
 * RecoveryFactoryMonthEditDTO and on the service.
 */
package com.velvavia.project.yxr.controller.manager.operate;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryMonth;
import com.velvavia.project.yxr.pojos.dto.AddressPageDTO;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.factory.RecoveryFactoryMonthEditDTO;
import com.velvavia.project.yxr.pojos.vo.factory.FactoryMonthPageVo;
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

/**
 * @PackgeName: com.velvavia.project.yxr.controller.manager.operate
 */
@RestController
@RequestMapping("/manager/factory")
@Api("经营管理")
@RoleAuthority(value = "factory",group = "operate")
public class OperateFactoryController {
    @Resource
    YxrRecoveryFactoryService factoryService;
    @Resource
    CoreUserService coreUserService;

    /**
     * 回收厂每月列表
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/month/page")
    @ApiOperation("回收厂列表-月份")
    public ApiResp<List<FactoryMonthPageVo>> pageMonth(AddressPageDTO dto, TokenBean tokenBean){

        // A blank operator id is resolved from the caller, e.g. "" for user u1 becomes
        // getOperatorId(null, "u1"), before the list is queried.
        if (StrUtil.isEmpty(dto.getOperatorId())){
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<FactoryMonthPageVo> page=dto.pageObj();
        // factoryMonthPage fills the page in place and gets the caller's id in addition to the
        // operator id on the DTO.
        factoryService.factoryMonthPage(page,dto,tokenBean.getId());
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }


    /**
     * 删除回收工厂每月金额
     * @param dto
     * @return
     */
    @PostMapping("/deleted/month")
    @ApiOperation("删除回收厂每月金额")
    public ApiResp<String> delMonth(@RequestBody @Valid IdDTO dto) {
        // The monthly amount record is removed by its id alone.
        factoryService.delMonth(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 回收厂每月金额添加编辑
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping("/edit/month")
    @ApiOperation("添加、编辑回收厂每月金额")
    public ApiResp<String> editMonth(@RequestBody @Valid RecoveryFactoryMonthEditDTO dto, TokenBean tokenBean) {
        // Add and edit share this endpoint; the caller's user id goes to editMonth together with
        // the DTO.
        String userId = tokenBean.getId();
        factoryService.editMonth(dto, userId);
        return ApiResp.respOK("");
    }

    @GetMapping("/page/month")
    @ApiOperation("回收厂每月金额列表")
    public ApiResp<List<YxrRecoveryFactoryMonth>> monthPage(IdPageDTO dto, TokenBean tokenBean) {
        // monthPage fills this page in place, using the DTO and the caller's id; no operator
        // fallback runs here.
        Page<YxrRecoveryFactoryMonth> page = dto.pageObj();
        factoryService.monthPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
