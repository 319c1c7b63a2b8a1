/*
 * Serves the repair record list, export and import for maintenance. Each handler first fills a
 * missing operatorId from the caller's user id through CoreUserService. The list and the export
 * build a Page from the DTO and pass the caller's id. The import hands only the DTO to
 * YxrMaintenanceRecordService and returns its result string.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.maintenance.MaintenancePageDTO;
import com.velvavia.project.yxr.pojos.vo.maintenance.MaintenanceRecordPageVo;
import com.velvavia.project.yxr.services.YxrMaintenanceRecordService;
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

@RestController
@RequestMapping("/manager/maintenance")
@Api("运维管理")
@RoleAuthority(value = "maintenance", group = "maintenance")
public class DeviceMaintenanceController {

    @Resource
    YxrMaintenanceRecordService maintenanceRecordService;
    @Resource
    CoreUserService coreUserService;

    @GetMapping("/record/page")
    @ApiOperation("维修记录列表")
    public ApiResp<List<MaintenanceRecordPageVo>> recordPage(MaintenancePageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        Page<MaintenanceRecordPageVo> page = dto.pageObj();
        // recordPage fills the page in place, so records and total are read from the page
        // afterwards.
        maintenanceRecordService.recordPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/record/export")
    @ApiOperation("导出维修记录")
    public ApiResp<String> maintenanceRecordExport(@Valid @RequestBody MaintenancePageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        // The export also builds a page from the DTO, and the string the service returns becomes
        // the response data.
        Page<MaintenanceRecordPageVo> page = dto.pageObj();
        return ApiResp.respOK(maintenanceRecordService.maintenanceRecordExport(page, dto, tokenBean.getId()));
    }

    @PostMapping("/import")
    public ApiResp<String> importRecord(@Valid @RequestBody ImportDTO dto, TokenBean tokenBean){
        if (StrUtil.isEmpty(dto.getOperatorId()))
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        // Here the caller's id is used only to default the operator. The service receives just the
        // DTO, so the resolved operatorId must be set before this call.
        return ApiResp.respOK(maintenanceRecordService.importRecord(dto));
    }

}
