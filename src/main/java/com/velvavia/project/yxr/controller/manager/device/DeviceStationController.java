/*
 * Serves the /manager/station endpoints for paging, editing, changing status, deleting and
 * importing stations, delegating each to YxrStationService. The list marks each returned station
 * with an isOld flag, based on which of the page's ids selOldId returns for kind "station". Edit
 * takes its operator and channel from the user named by the request's orgId.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.staton.StationPageDTO;
import com.velvavia.project.yxr.pojos.dto.staton.StationSaveDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserStatusDTO;
import com.velvavia.project.yxr.pojos.vo.station.StationPageVo;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/station")
@Api("经营管理")
@RoleAuthority(value = {"station"}, group = "device")
public class DeviceStationController {
    @Resource
    YxrStationService stationService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrDeviceService yxrDeviceService;

    @GetMapping("page")
    @ApiOperation("站点列表")
    public ApiResp<List<StationPageVo>> page(StationPageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<StationPageVo> objectPage = dto.pageObj();
        stationService.stationPage(objectPage, dto, tokenBean.getId());
        List<StationPageVo> records = objectPage.getRecords();
        List<String> ids = records.stream().map(StationPageVo::getId).collect(Collectors.toList());
        // Only the ids on the current page are looked up, in one call per request.
        List<String> oldIds = yxrDeviceService.selOldId(ids, "station");
        // Every record starts at "0" and becomes "1" when its id is among oldIds. For example, ids
        // [a, b] with oldIds [b] give a = "0" and b = "1".
        for (StationPageVo record : records) {
            record.setIsOld("0");
            if (oldIds.stream().anyMatch(s -> Objects.equals(s, record.getId()))) {
                record.setIsOld("1");
            }
        }
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @PostMapping("edit")
    @ApiOperation("添加、编辑站点")
    @RoleAuthority("edit")
    public ApiResp<String> edit(@RequestBody @Valid StationSaveDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // The user record comes from the request's orgId, not the caller's token. It is loaded
        // even when an operator id is given, because its channel id is always passed to
        // stationService.edit.
        CoreUser byId = coreUserService.getByIdThrowError(dto.getOrgId());
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(byId, userId));
        }
        stationService.edit(dto, userId,byId.getChannelId());
        return ApiResp.respOK("");
    }

    @PostMapping("upStatus")
    @ApiOperation("修改站点状态")
    @RoleAuthority("upStatus")
    public ApiResp<String> upStatus(@RequestBody @Valid UpUserStatusDTO dto) {
        stationService.upStatus(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("deleted")
    @ApiOperation("删除站点")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        stationService.del(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("import")
    public ApiResp<String> importStation(@Valid @RequestBody ImportDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // Unlike importDevice, this import is not given the caller's id.
        return ApiResp.respOK(stationService.importStation(dto));
    }
}
