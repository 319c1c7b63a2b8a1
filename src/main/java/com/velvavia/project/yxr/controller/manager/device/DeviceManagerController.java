/*
 * Exposes manager endpoints under /manager/device for listing, creating, editing, importing,
 * exporting and deleting devices, and for assigning clearing and maintenance staff to them. Each
 * handler that carries an operator id fills a missing one from the caller's token through
 * CoreUserService. It then hands the request object to YxrDeviceService,
 * YxrDeviceClearingUserService or ImportService. Paged handlers build a MyBatis-Plus Page from the
 * request, let the service fill it, and return its records together with the total count.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.device.ClearingUserDevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceClearingUserEditDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceClearingUserPageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.UpDeviceStatusDTO;
import com.velvavia.project.yxr.pojos.dto.device.UpDeviceWorkersDTO;
import com.velvavia.project.yxr.pojos.vo.device.DeviceClearingUserPageVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.services.ImportService;
import com.velvavia.project.yxr.services.YxrDeviceClearingUserService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.exception.ApiException;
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
 * Every endpoint here falls under the manager role in the device group, and handlers annotated
 * with their own RoleAuthority carry a further key such as edit or upWorkers.
 */
@RestController
@RequestMapping("/manager/device")
@Api("设备管理")
@RoleAuthority(value = {"manager"}, group = "device")
public class DeviceManagerController {
    @Resource
    YxrDeviceService deviceService;
    @Resource
    ImportService importService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrDeviceClearingUserService yxrDeviceClearingUserService;

    @GetMapping("clearingUser/page")
    @ApiOperation("设备清运人员列表")
    public ApiResp<List<DeviceClearingUserPageVo>> clearingUserPage(@Valid DeviceClearingUserPageDTO dto, TokenBean tokenBean) {
        // An operator id given in the request is kept, and only when it is null or empty is it
        // derived from the caller. The clearing-user handlers load the caller's user record first
        // and pass it to getOperatorId, while page, edit, import and export pass null instead.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            CoreUser byIdThrowError = coreUserService.getByIdThrowError(tokenBean.getId());
            dto.setOperatorId(coreUserService.getOperatorId(byIdThrowError, tokenBean.getId()));
        }
        // pageObj builds the page from the request's paging fields, and the service writes records
        // and total into this same object. The object must therefore exist before the service call
        // and be read after it.
        Page<DeviceClearingUserPageVo> objectPage = dto.pageObj();
        yxrDeviceClearingUserService.selDeviceClearingUserPage( dto, objectPage);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @GetMapping("clearingUser/device/page")
    @ApiOperation("清运人员设备列表")
    public ApiResp<List<DevicePageVo>> clearingUserDevicePage(@Valid ClearingUserDevicePageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            CoreUser byIdThrowError = coreUserService.getByIdThrowError(tokenBean.getId());
            dto.setOperatorId(coreUserService.getOperatorId(byIdThrowError, tokenBean.getId()));
        }
        Page<DevicePageVo> objectPage = dto.pageObj();
        deviceService.clearingUserDevicePage(dto, objectPage);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @PostMapping("clearingUser/edit")
    @ApiOperation("添加、编辑设备清运人员")
    @RoleAuthority("clearingUserEdit")
    public ApiResp<String> clearingUserEdit(@RequestBody @Valid DeviceClearingUserEditDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            CoreUser byIdThrowError = coreUserService.getByIdThrowError(tokenBean.getId());
            dto.setOperatorId(coreUserService.getOperatorId(byIdThrowError, tokenBean.getId()));
        }
        // The third argument 0 marks a clearing user. mainUserEdit makes the same call with 1, so
        // that flag is the only difference between the two endpoints.
        yxrDeviceClearingUserService.addUser( dto.getDeviceId(), dto.getUserId(),0, dto.getOperatorId());
        return ApiResp.respOK("");
    }

    @PostMapping("mainUser/edit")
    @ApiOperation("添加、编辑设备维修人员")
    @RoleAuthority("mainUserEdit")
    public ApiResp<String> mainUserEdit(@RequestBody @Valid DeviceClearingUserEditDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            CoreUser byIdThrowError = coreUserService.getByIdThrowError(tokenBean.getId());
            dto.setOperatorId(coreUserService.getOperatorId(byIdThrowError, tokenBean.getId()));
        }
        yxrDeviceClearingUserService.addUser( dto.getDeviceId(), dto.getUserId(),1,dto.getOperatorId());
        return ApiResp.respOK("");
    }

    @PostMapping("user/deleted")
    @ApiOperation("删除设备人员")
    public ApiResp<String> clearingUserDel(@RequestBody @Valid IdDTO dto) {
        yxrDeviceClearingUserService.delUser(dto.getId());
        return ApiResp.respOK("");
    }

    @GetMapping("page")
    @ApiOperation("设备列表")
    public ApiResp<List<DevicePageVo>> page(DevicePageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<DevicePageVo> objectPage = dto.pageObj();
        // Unlike the clearing-user lists, the caller's id goes to the service as well as the
        // operator id.
        deviceService.devicePage(objectPage, dto, tokenBean.getId());
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @PostMapping("edit")
    @ApiOperation("添加、编辑设备")
    @RoleAuthority("edit")
    public ApiResp<String> edit(@RequestBody @Valid DeviceSaveDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // Device type is required except for records whose data source is 2, the same source the
        // ewm sweep in DeviceQRCodeController leaves out. For example, source 1 with no type fails
        // with an ApiException, while source 2 with no type reaches deviceService.edit.
        if (dto.getDataRecordSource() != 2 && dto.getType() == null)
            throw new ApiException("设备机型不能为空！");
        String userId = tokenBean.getId();
        deviceService.edit(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("upWorkers")
    @ApiOperation("修改设备业务员")
    @RoleAuthority("upWorkers")
    public ApiResp<String> upWorkers(@RequestBody @Valid UpDeviceWorkersDTO dto) {
        // Only the device id and worker id reach the service, and no operator id is resolved for
        // this change.
        deviceService.upWorkers(dto.getId(), dto.getWorkersId());
        return ApiResp.respOK("");
    }

    @PostMapping("deleted")
    @ApiOperation("删除设备")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        deviceService.del(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("upStatus")
    @ApiOperation("修改设备状态")
    public ApiResp<String> upStatus(@RequestBody @Valid UpDeviceStatusDTO dto) {
        deviceService.upStatus(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("import")
    public ApiResp<String> importDevice(@Valid @RequestBody ImportDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // The string that importDevice produces is returned as the response data.
        return ApiResp.respOK(importService.importDevice(dto, tokenBean.getId()));
    }

    @PostMapping("export")
    public ApiResp<String> exportDevice(@Valid @RequestBody DevicePageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // A negative size in a MyBatis-Plus Page turns off the row limit, so with page 1 and size
        // -1 the export covers every matching device rather than one screen.
        dto.setPageSize(-1L);
        dto.setPageNum(1L);
        Page<DevicePageVo> objectPage = dto.pageObj();
        // Passes the same request, operator id and caller id that page uses and returns the
        // service's string result.
        return ApiResp.respOK(deviceService.exportDevice(objectPage, dto, tokenBean.getId()));
    }
}
