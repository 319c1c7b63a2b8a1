/*
 * Serves the mini-program's repair endpoints under /app/device: a page of repair records, starting
 * a repair, saving a repair record, listing devices to bind and binding a QR code to a device.
 * Handlers read the caller's user id and role id from the TokenBean and delegate to the
 * maintenance-record, device and device-QR services. Only the bind list and the binding resolve an
 * operator id through CoreUserService. The record page passes the caller's ids without one.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.device.DeviceEwmEditDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceMaintenanceSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.maintenance.MaintenancePageDTO;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.pojos.vo.maintenance.MaintenanceRecordPageVo;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrMaintenanceRecordService;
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
 * 移动端-检修管理
 */
@RestController
@RequestMapping("/app/device")
@Api("移动端-检修管理")
@RoleAuthority(value = "maintenance", group = "appMaintenance", platform = "mini")
public class AppMaintenanceController {

    @Resource
    YxrDeviceEwmService deviceEwmService;

    @Resource
    YxrMaintenanceRecordService maintenanceRecordService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrDeviceService deviceService;

    @GetMapping("/maintenance/record/page")
    @ApiOperation(value = "维修记录列表")
    public ApiResp<List<MaintenanceRecordPageVo>> recordPage(MaintenancePageDTO dto, TokenBean tokenBean) {
        Page<MaintenanceRecordPageVo> page = dto.pageObj();
        // The service fills the page in place, and its records and total become the response.
        maintenanceRecordService.appRecordPage(page, dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    @PostMapping("/maintenance/start")
    @ApiOperation(value = "开始维修")
    public ApiResp<String> deviceMaintenanceStart(@Valid @RequestBody IdDTO dto, TokenBean tokenBean) {
        // Only the id from the body reaches the service, and the string the service returns is
        // sent back as the response data.
        return ApiResp.respOK(maintenanceRecordService.deviceMaintenanceStart(dto));
    }

    @PostMapping("/maintenance/save")
    @ApiOperation(value = "添加设备检修记录")
    public ApiResp<String> deviceMaintenanceSave(@Valid @RequestBody DeviceMaintenanceSaveDTO dto, TokenBean tokenBean) {
        // Identical to the repair and upkeep initiation handlers. Because the body is validated
        // before this runs, a DTO that fails its constraints never reaches the service.
        deviceEwmService.deviceMaintenanceSave(dto, tokenBean.getId(), tokenBean.getRoleId());
        return ApiResp.respOK("");
    }

    @GetMapping("/bind/page")
    @ApiOperation(value = "待绑定设备列表")
    public ApiResp<List<DevicePageVo>> page(DevicePageDTO dto, TokenBean tokenBean) {
        Page<DevicePageVo> page = dto.pageObj();
        CoreUser byId = coreUserService.getByIdThrowError(tokenBean.getId());
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(byId, tokenBean.getId()));
        // Status is forced to "1" as in the other list handlers, so this bind list uses the same
        // query as the device list.
        dto.setStatus("1");
        deviceService.appDevicePage(page, dto, tokenBean.getId(), tokenBean.getRoleId(), 0);
        return ApiResp.respOK(page.getRecords(), page.getTotal());

    }

    @PostMapping("/ewm/up")
    @ApiOperation(value = "设备二维码绑定")
    public ApiResp<String> ewmUp(@Valid @RequestBody DeviceEwmEditDTO dto,TokenBean tokenBean) {
        // Here the operator id always comes from the caller's user id, with null in place of a
        // loaded user. It is passed first, followed by uid and then deviceId from the body.
        deviceEwmService.ewmUp(coreUserService.getOperatorId(null,tokenBean.getId()),dto.getUid(),dto.getDeviceId());
        return ApiResp.respOK("");
    }


}
