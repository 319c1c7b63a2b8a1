/*
 * Serves the mini-program's device endpoints under /app/device: a device count, starting a repair,
 * starting a clearing order and a device list. Each handler reads the caller's user id and role id
 * from the TokenBean, passes the request to a service and wraps the result in ApiResp. Before
 * calling their services, the order and list handlers fill a blank operator id from
 * CoreUserService.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceMaintenanceSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.vo.device.AppCountDeviceVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
import com.velvavia.project.yxr.services.YxrDeviceService;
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

/**
 * 移动端-设备管理
 */
@RestController
@RequestMapping("/app/device")
@Api("移动端-设备管理")
@RoleAuthority(value = "device", group = "appDevice", platform = "mini", deps = {"appMaintenance_maintenance", "appClearing_clearing"})
public class AppDeviceController {

    @Resource
    YxrDeviceService deviceService;
    @Resource
    YxrDeviceEwmService deviceEwmService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrClearingOrderService clearingOrderService;

    // Both query parameters arrive as plain strings and are null when omitted. They go to the
    // service unchanged, because this handler checks neither.
    @GetMapping("/count")
    @ApiOperation(value = "设备数据统计")
    public ApiResp<AppCountDeviceVo> countDeviceNum(String type, String id) {
        return ApiResp.respOK(deviceEwmService.countDeviceNum(type, id));
    }

    // Makes the same service call, with the same argument order, as /app/upkeep/initiated and
    // /app/device/maintenance/save. Only the path and the method-level role value differ.
    @PostMapping("/maintenance/initiated")
    @ApiOperation(value = "发起维修")
    @RoleAuthority("maintenanceInitiated")
    public ApiResp<String> deviceMaintenanceInitiated(@Valid @RequestBody DeviceMaintenanceSaveDTO dto, TokenBean tokenBean) {
        deviceEwmService.deviceMaintenanceSave(dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

    @PostMapping("/order/initiated")
    @ApiOperation("发起清运")
    @RoleAuthority("orderInitiated")
    public ApiResp<String> orderInitiated(@Valid @RequestBody ClearingOrderSaveDTO dto, TokenBean tokenBean) {
        // StrUtil.isEmpty treats null and an empty string alike, so an operator id sent by the
        // client is kept and only a missing one is looked up. Null is passed where the list
        // handler passes the loaded user.
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null,tokenBean.getId()));
        clearingOrderService.orderSave(dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

    @GetMapping("/page")
    @ApiOperation(value = "设备列表")
    public ApiResp<List<DevicePageVo>> page(DevicePageDTO dto, TokenBean tokenBean) {
        Page<DevicePageVo> page = dto.pageObj();
        // The user is loaded on every call, even when the operator id is already set, and is then
        // handed to getOperatorId below.
        CoreUser byId = coreUserService.getByIdThrowError(tokenBean.getId());
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(byId, tokenBean.getId()));
        // Overwrites any status the client sent, so this list is always queried with status "1".
        dto.setStatus("1");
        deviceService.appDevicePage(page, dto, tokenBean.getId(), tokenBean.getRoleId(), 0);
        return ApiResp.respOK(page.getRecords(), page.getTotal());

    }

}
