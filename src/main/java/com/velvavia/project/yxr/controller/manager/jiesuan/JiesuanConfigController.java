/*
 * Admin REST endpoints for settlement configurations: paged listing, edit, add and delete, all
 * handing off to YxrClearingConfigService. Listing, editing and adding set a blank operator id to
 * the caller's operator through CoreUserService before the service runs. Each method carries its
 * own RoleAuthority value on top of the class-level "config" entry in group "jiesuan".
 */
package com.velvavia.project.yxr.controller.manager.jiesuan;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingConfigPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ConfigEditDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingConfigPageVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingConfigService;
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
@RequestMapping("/manager/clearing")
@Api("结算管理")
@RoleAuthority(value = "config",group="jiesuan")
public class JiesuanConfigController {
    @Resource
    YxrClearingConfigService clearingConfigService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/config/page")
    @ApiOperation("结算配置列表")
    @RoleAuthority("configPage")
    public ApiResp<List<ClearingConfigPageVo>> page(ClearingConfigPageDTO dto, TokenBean tokenBean) {
        // A null or empty operator id triggers the lookup by the token's user id, and a supplied
        // id passes through unchanged.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        // The service fills the page object built from the DTO in place, and its records and total
        // then form the response.
        Page<ClearingConfigPageVo> page = dto.pageObj();
        clearingConfigService.clearingConfigPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/config/edit")
    @ApiOperation("编辑结算配置")
    @RoleAuthority("configEdit")
    public ApiResp<String> edit(@RequestBody @Valid ConfigEditDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        String userId = tokenBean.getId();
        // The userId read from the token is the same value used for the operator lookup above.
        clearingConfigService.edit(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/config/save")
    @ApiOperation("添加结算配置")
    @RoleAuthority("configSave")
    public ApiResp<String> save(@RequestBody @Valid ConfigEditDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        String userId = tokenBean.getId();
        // Adding goes through the same edit call and DTO type as /config/edit, so in this
        // controller the two endpoints differ only in path and role value.
        clearingConfigService.edit(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/config/deleted")
    @ApiOperation("删除结算配置")
    @RoleAuthority("configDel")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        // Deletion needs only the id from the body, and this method does no token or operator
        // check.
        clearingConfigService.del(dto.getId());
        return ApiResp.respOK("");
    }

}
