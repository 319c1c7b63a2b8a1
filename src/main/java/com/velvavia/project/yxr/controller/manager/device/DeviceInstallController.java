/*
 * Returns device installation records one page at a time. The handler defaults the operator filter
 * from the caller and builds a Page from the validated DTO. YxrDeviceService fills that page using
 * the caller's id, and the handler returns the records with the total count.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.device.DeviceInstallPageDTO;
import com.velvavia.project.yxr.pojos.vo.device.DeviceInstallPageVo;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.user.CoreUserService;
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

@RestController
@RequestMapping("/manager/device")
@Api("运维管理")
@RoleAuthority(value = "install", group = "maintenance")
public class DeviceInstallController {
    @Resource
    YxrDeviceService deviceService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/install/recore/page")
    @ApiOperation("设备安装记录列表")
    public ApiResp<List<DeviceInstallPageVo>> installRecordPage(@Valid DeviceInstallPageDTO dto, TokenBean tokenBean){
        // An operatorId sent by the client takes precedence. Otherwise it is derived from the
        // caller's user id, with null passed as the first argument.
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        Page<DeviceInstallPageVo> page = dto.pageObj();
        // Only the user id is passed here, not the role id that the clearing list also sends.
        deviceService.installRecordPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
