/*
 * Serves the mini-program's upkeep endpoints under /app: a device list, saving an upkeep entry and
 * a page of install records. Handlers take the caller's ids from the TokenBean, fill a blank
 * operator id through CoreUserService when listing data, and pass everything to the device
 * services. The device list and the upkeep save repeat the logic of matching handlers in the
 * device and repair controllers, so changing one leaves the others as they were.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.device.DeviceInstallPageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceMaintenanceSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.vo.device.DeviceInstallPageVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 新机安装-维保管理
 */
@RestController
@RequestMapping("/app")
@Api("移动端-维保模块")
@RoleAuthority(value = "upkeep", group = "upkeep", platform = "mini")
public class AppDeviceUpkeepController {

    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrDeviceService deviceService;

    @Resource
    YxrDeviceEwmService deviceEwmService;

    @GetMapping("/upkeep/device/page")
    @ApiOperation(value = "设备列表")
    public ApiResp<List<DevicePageVo>> page(DevicePageDTO dto, TokenBean tokenBean) {
        Page<DevicePageVo> page = dto.pageObj();
        // The user is loaded even when the client supplied an operator id, and it is used only as
        // input to getOperatorId.
        CoreUser byId = coreUserService.getByIdThrowError(tokenBean.getId());
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(byId, tokenBean.getId()));
        // Forces status "1" over any client value, as the other device list handlers do.
        dto.setStatus("1");
        deviceService.appDevicePage(page, dto, tokenBean.getId(), tokenBean.getRoleId(), 0);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/upkeep/initiated")
    @ApiOperation(value = "添加维保")
    @RoleAuthority("upkeepInitiated")
    public ApiResp<String> deviceMaintenanceInitiated(@Valid @RequestBody DeviceMaintenanceSaveDTO dto, TokenBean tokenBean) {
        // Uses the same deviceMaintenanceSave call as the repair endpoints. Apart from its path
        // and role value, nothing in this handler sets an upkeep entry apart from a repair.
        deviceEwmService.deviceMaintenanceSave(dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

    @GetMapping("/install/recore/page")
    @ApiOperation(value = "设备安装记录列表")
    public ApiResp<List<DeviceInstallPageVo>> installRecordPage(@Valid DeviceInstallPageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        // The client's id is copied into deviceId before pageObj and the service call, so the
        // service sees the same value in both fields. When the id is missing, null is copied.
        dto.setDeviceId(dto.getId());
        Page<DeviceInstallPageVo> page = dto.pageObj();
        // Unlike the device lists, this call passes only the user id and not the role id.
        deviceService.installRecordPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
