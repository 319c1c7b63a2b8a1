/*
 * Records a new device installation from the mini-program at /app/device/install/save. It shares
 * the /app/device prefix with the device and repair controllers.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.device.DeviceInstallSaveDTO;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description: 设备安装录入
 */
@RestController
@RequestMapping("/app/device")
@Api("移动端-新机安装")
@RoleAuthority(value = "deviceInstall", group = "deviceInstall", platform = "mini")
public class AppDeviceInstallController {
    @Resource
    YxrDeviceEwmService deviceEwmService;
    @Resource
    CoreUserService coreUserService;

    @PostMapping("/install/save")
    @ApiOperation(value = "添加设备安装记录")
    public ApiResp<String> deviceInstallSave(@Valid @RequestBody DeviceInstallSaveDTO dto, TokenBean tokenBean) {
        // A blank operator id, whether null or empty, is replaced by the one CoreUserService
        // derives from the caller's user id, with no user object passed. A value sent by the
        // client is left as is.
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        // The caller's user id and role id travel as separate arguments next to the validated
        // body.
        deviceEwmService.deviceInstallSave(dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

}
