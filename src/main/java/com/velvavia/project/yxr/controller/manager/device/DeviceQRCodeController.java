/*
 * Manages QR code records for devices through four endpoints: a sweep that creates missing codes
 * for existing devices, bulk creation of codes for new device numbers, a paged list and a
 * download. Codes are keyed by uid together with operator id. When no code exists,
 * WeixinMiniService produces the image, upPicSetUid is called with its file path and the uid, and
 * the record stores the HTTP path. New records are collected in a list and written with one
 * saveOrUpdateBatch call after the loop.
 */
package com.velvavia.project.yxr.controller.manager.device;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.dto.NumDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceEwmDownloadDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceEwmPageDTO;
import com.velvavia.project.yxr.pojos.vo.device.DeviceEwmPageVo;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.services.wx.WeixinMiniService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.web.service.CoreConfigService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager/device")
@Api("设备管理")
@RoleAuthority(value = {"ewm"}, group = "device")
public class DeviceQRCodeController {
    @Resource
    YxrDeviceService deviceService;
    @Resource
    WeixinMiniService weixinMiniService;
    @Resource
    YxrDeviceEwmService deviceEwmService;
    @Resource
    CoreUserService coreUserService;
    @Resource
    CoreConfigService coreConfigService;

    // RoleIgnore exempts this sweep from the class role check. The transaction rolls back database
    // writes on any exception, checked ones included.
    @GetMapping("ewm")
    @RoleIgnore
    @Transactional( rollbackFor = Exception.class)
    public ApiResp<String> ewm() {
        // Picks devices that have a non-empty uid, do not come from data source 2 and are not
        // deleted.
        List<YxrDevice> yxrDevices = deviceService.getBaseMapper()
                .selectList(new QueryWrapper<YxrDevice>().isNotNull("uid").ne("uid","")
                        .ne("data_record_source",2).eq("is_deleted",0));
        // Device type names come from non-deleted config enums of type device_type, loaded once
        // before the loop rather than once per device.
        List<CoreConfigEnum> coreConfigEnums = coreConfigService.getEnumMapper()
                .selectList(new QueryWrapper<CoreConfigEnum>().eq("is_deleted", 0).eq("type", "device_type"));

        List<YxrDeviceEwm> list = new LinkedList<>();
        // 待更新的二维码设备
        List<String> idList = new LinkedList<>();
        for (YxrDevice yxrDevice : yxrDevices) {
            // Each device is checked by both uid and operator id, so the same uid under another
            // operator gets its own code.
            YxrDeviceEwm one = deviceEwmService.getOne(new QueryWrapper<YxrDeviceEwm>().eq("uid", yxrDevice.getUid())
                    .eq("operator_id", yxrDevice.getOperatorId()));
            // 不存在二维码生成
            if (one == null) {
                FileUploadPath qrCode = weixinMiniService.getQrCode(yxrDevice.getUid());
                deviceEwmService.upPicSetUid(qrCode.getAbsolutePath(),yxrDevice.getUid());
                one = new YxrDeviceEwm();
                one.setUid(yxrDevice.getUid());
                one.setEwmPic(qrCode.getHttpPath());
                // The type enum is matched by comparing its ext field with the device type turned
                // into a string, so type 3 matches ext "3".
                CoreConfigEnum configEnum = CollUtil.findOne(coreConfigEnums,
                        item -> StrUtil.equals(item.getExt(), yxrDevice.getType() + ""));
                one.setDeviceTyoe(configEnum.getName());
                // Keeps the address text before the last hyphen, so "A-B-C" becomes "A-B", and an
                // address with no hyphen is kept whole.
                one.setAddress(StrUtil.subBefore(yxrDevice.getAddress(), "-", true));
                one.setOperatorId(yxrDevice.getOperatorId());
                one.setStatus(1);
                // 添加到保存的列表中
                list.add(one);
            } else {
                // An existing code with status 0 is only queued for the status update below, and
                // any other status is left as it is.
                if (one.getStatus() == 0) {
                    // 待更新的二维码设备
                    idList.add(one.getId());
                }
            }
        }
        // 修改或添加到数据库
        if (CollUtil.isNotEmpty(list)){
            deviceEwmService.saveOrUpdateBatch(list);
        }
        // 设置状态
        if (CollUtil.isNotEmpty(idList)) {
            // A single update sets status 1 on every queued record that is not deleted.
            deviceEwmService.update(
                    new UpdateWrapper<YxrDeviceEwm>().set("status", 1)
                            .eq("is_deleted",0).in("id",idList));
        }
        return ApiResp.respOK("");
    }

    @PostMapping("ewm/download")
    @ApiOperation("下载二维码")
    public ApiResp<String> ewmDownload(@Valid @RequestBody DeviceEwmDownloadDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // A page size of -1 asks for every matching code rather than one page.
        dto.setPageSize(-1L);
        return ApiResp.respOK(deviceEwmService.ewmDownload(dto));
    }

    @PostMapping("ewm/save")
    @ApiOperation("生成设备二维码")
    public ApiResp<String> ewmSave(@Valid @RequestBody NumDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // A count of zero or less is treated as a request for one code.
        if (dto.getNum() <= 0) dto.setNum(1);

        List<YxrDeviceEwm> ewmList = new ArrayList<>();
        // Numbering continues from the value byTypeCountMax returns for this type name, type and
        // operator. A null result means numbering starts from 0.
        Integer count = deviceService.byTypeCountMax(deviceService.getTypeName(dto.getDeviceType()),
                dto.getDeviceType(), dto.getOperatorId());
        if (count == null) count = 0;
        int size = 1;
        // size grows on every pass, but i grows only when a new code is made, so uids that already
        // have a code are skipped. The loop ends once num new records exist. For example, with
        // count 10 and num 2, where uid 11 exists and 12 and 13 are free, size runs 1, 2, 3 and
        // codes are made for 12 and 13.
        for (int i = 0; i < dto.getNum(); size++) {
            // The number is passed as a string, together with the type, pinyin and 4, and getUid
            // decides the resulting uid format.
            String uid = deviceService.getUid((count + size)+ "", dto.getDeviceType(), dto.getPinyin(), 4);
            YxrDeviceEwm one = deviceEwmService.getOne(new QueryWrapper<YxrDeviceEwm>().eq("uid", uid)
                    .eq("operator_id", dto.getOperatorId()));
            // 不存在二维码生成
            if (one == null) {
                FileUploadPath qrCode = weixinMiniService.getQrCode(uid);
                one = new YxrDeviceEwm();
                one.setUid(uid);
                deviceEwmService.upPicSetUid(qrCode.getAbsolutePath(),one.getUid());
                one.setEwmPic(qrCode.getHttpPath());
                // Stores the raw device type from the request, whereas ewm stores the enum name,
                // and sets no status.
                one.setDeviceTyoe(dto.getDeviceType());
                one.setAddress(dto.getAddress());
                one.setOperatorId(dto.getOperatorId());
                ewmList.add(one);
                i++;
            }
        }
        // The loop ends only after num new records, so the list holds exactly num entries here.
        deviceEwmService.saveOrUpdateBatch(ewmList);
        return ApiResp.respOK("");
    }

    @GetMapping("ewm/page")
    @ApiOperation("设备二维码列表")
    public ApiResp<List<DeviceEwmPageVo>> ewmPage(DeviceEwmPageDTO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<DeviceEwmPageVo> objectPage = dto.pageObj();
        deviceEwmService.ewmPage(objectPage, dto, tokenBean.getId());
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }
}
