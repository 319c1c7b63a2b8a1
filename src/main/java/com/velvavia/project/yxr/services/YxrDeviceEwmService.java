/*
 * Handles QR code records per operator and binds a code to a device by writing the code's uid onto
 * the device and setting the code's status to 1. deviceInstallSave and ewmUp both do this binding.
 * deviceInstallSave also writes an install row. deviceMaintenanceSave writes maintenance records
 * against devices that already carry a uid. ewmDownload packs the stored code images into a zip,
 * and upPicSetUid stamps a code's uid text under its image.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.ZipUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrDeviceEwmMapper;
import com.velvavia.project.yxr.mapper.YxrDeviceInstallMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceInstall;
import com.velvavia.project.yxr.pojos.dao.YxrMaintenanceRecord;
import com.velvavia.project.yxr.pojos.dto.device.DeviceEwmDownloadDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceEwmPageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceInstallSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceMaintenanceSaveDTO;
import com.velvavia.project.yxr.pojos.vo.device.AppCountDeviceVo;
import com.velvavia.project.yxr.pojos.vo.device.DeviceEwmListVo;
import com.velvavia.project.yxr.pojos.vo.device.DeviceEwmPageVo;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.pojos.FileUploadPath;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 设备码管理(YxrDeviceEwm)表服务实现类
 *
 */
@Service
public class YxrDeviceEwmService extends ServiceImpl<YxrDeviceEwmMapper, YxrDeviceEwm> {

    @Resource
    YxrDeviceInstallMapper deviceInstallMapper;
    @Resource
    YxrMaintenanceRecordService maintenanceRecordService;
    @Resource
    CoreUserService userService;
    @Resource
    YxrDeviceService deviceService;

    /**
     * Codes whose device_tyoe is "OM-LY" are always excluded, while the DTO's filters are added
     * through the wrapper's eqNotEmpty helpers; yde and yd are aliases joined in the mapper's SQL.
     */
    public void ewmPage(Page<DeviceEwmPageVo> page, DeviceEwmPageDTO dto, String userId) {

        TQueryWrapper<YxrDeviceEwm> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("yde.is_deleted", 0);
        queryWrapper.ne("yde.device_tyoe", "OM-LY");
        queryWrapper.eqNotEmpty("yde.ewm_value", dto.getEwmValue());
        queryWrapper.eqNotEmpty("yde.device_tyoe", dto.getDeviceType());
        queryWrapper.eqNotEmpty("yde.operator_id", dto.getOperatorId());
        queryWrapper.eqNotEmpty("yde.status", dto.getStatus());
        queryWrapper.eqNotEmpty("yd.data_record_source", dto.getDataRecordSource());
        queryWrapper.eqNotEmptyLike("yd.address", dto.getAddress());
        dto.likeColumns(queryWrapper, "yde.uid", "yd.address", "yd.detail_address");
        // Sorting by id after create_time keeps rows created at the same moment in a fixed order
        // from page to page.
        queryWrapper.orderByDesc("yde.create_time").orderByAsc("yde.id");
        getBaseMapper().page(page, queryWrapper);
    }

    public YxrDeviceEwm ewmDetail(String no, String operatorId) {

        QueryWrapper<YxrDeviceEwm> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("uid", no);
        queryWrapper.eq("operator_id", operatorId);
        // The limit keeps getOne from ever seeing more than one row for a uid within an operator.
        queryWrapper.last("limit 1");
        return getOne(queryWrapper);

    }

    /**
     * Runs as one transaction rolled back on any exception, so the duplicate-install check near
     * the end also undoes the device uid and code status already written above it.
     */
    @Transactional(rollbackFor = Exception.class)
    public void deviceInstallSave(DeviceInstallSaveDTO dto, String userId, String roleId) {
        YxrDeviceInstall yxrDeviceInstall = BeanUtil.copyProperties(dto, YxrDeviceInstall.class);
        yxrDeviceInstall.setMaintenanceId(userId);
        //判断二维码状态
        QueryWrapper<YxrDeviceEwm> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("uid", dto.getDeviceUid());
        queryWrapper.eq("operator_id", dto.getOperatorId());
        queryWrapper.last("limit 1");
        YxrDeviceEwm one = getOne(queryWrapper);
        // Each ValidatorTrue check is given the failing condition together with its message: here
        // a missing code, then a code whose status 1 marks it as already bound.
        ValidatorTrue.apiTrue(one == null, "当前运营商无此二维码！");
        ValidatorTrue.apiTrue(one.getStatus() == 1, "当前二维码已绑定设备，请更换其他二维码进行绑定！");
        //判断当前设备是否被冻结
        YxrDevice byId = deviceService.getById(dto.getDeviceId());
        // Device status 2 is treated as frozen; a non-empty uid means the device already holds a
        // code.
        ValidatorTrue.apiTrue(byId.getStatus() == 2, "设备已被冻结，无法安装！");
        //判断设备是否已经绑定了二维码
        ValidatorTrue.apiTrue(StrUtil.isNotEmpty(byId.getUid()), "该设备已绑定二维码，请检查设备地址是否准确！");
        yxrDeviceInstall.setStationId(byId.getStationId());
        byId.setUid(dto.getDeviceUid());
        deviceService.updateById(byId);
        one.setStatus(1);
        updateById(one);
        // An empty DTO id means a new install: an active install row (status 1) with the same code
        // uid and device freeze size blocks it, otherwise the row is inserted; a non-empty id
        // updates the existing install row instead.
        if (StrUtil.isEmpty(dto.getId())) {
            YxrDeviceInstall existingInstall = deviceInstallMapper.selectOne(new TLambdaQueryWrapper<YxrDeviceInstall>()
                    .eq(YxrDeviceInstall::getIsDeleted, 0)
                    .eq(YxrDeviceInstall::getStatus, 1)
                    .eq(YxrDeviceInstall::getDeviceFreezeSize, byId.getFreezeSize())
                    .eq(YxrDeviceInstall::getDeviceUid, dto.getDeviceUid())
                    .last("limit 1"));
            ValidatorTrue.apiTrue(existingInstall != null, "该设备已安装，请勿重复安装!");
            deviceInstallMapper.insert(yxrDeviceInstall);
        } else {
            deviceInstallMapper.updateById(yxrDeviceInstall);
        }
        // A supplied latlng is stored on the device in a second update after the install row is
        // written.
        if (StrUtil.isNotEmpty(dto.getLatlng())) {
            byId.setUid(dto.getDeviceUid());
            byId.setLatlng(dto.getLatlng());
            deviceService.updateById(byId);
        }
    }

    /**
     * Records a maintenance visit against an installed device, one whose uid is non-empty and
     * whose status is not 2, and flips the device's maintenance status; the record's org, freeze
     * size, operator and address are copied from the device.
     */
    public void deviceMaintenanceSave(DeviceMaintenanceSaveDTO dto, String userId, String roleId) {
        CoreUser byId = userService.getById(userId);
        ValidatorTrue.apiTrue(byId == null, "账号不存在，请退出重新登录！");
        YxrDevice device = deviceService.getById(dto.getDeviceId());
        ValidatorTrue.apiTrue(device == null, "设备不存在，添加失败！");
        ValidatorTrue.apiTrue(StrUtil.isEmpty(device.getUid()), "设备未安装！");
        ValidatorTrue.apiTrue(device.getStatus() == 2, "设备已被冻结，无法添加维修记录！");
        YxrMaintenanceRecord yxrMaintenanceRecord = BeanUtil.copyProperties(dto, YxrMaintenanceRecord.class);
        yxrMaintenanceRecord.setOrgId(device.getOrgId());
        yxrMaintenanceRecord.setDeviceFreezeSize(device.getFreezeSize());
        yxrMaintenanceRecord.setOperatorId(device.getOperatorId());
        yxrMaintenanceRecord.setAddress(device.getAddress());
        // Maintainer, phone and times are stamped only when the caller's role is "maintenance" or
        // an existing record is being edited.
        if (Objects.equals(roleId, "maintenance") || StrUtil.isNotEmpty(dto.getId())) {
            yxrMaintenanceRecord.setMaintenanceId(userId);
            yxrMaintenanceRecord.setPhone(byId.getPhone());
            yxrMaintenanceRecord.setMaintenanceTime(DateUtil.date());
            yxrMaintenanceRecord.setEndTime(DateUtil.date());
            device.setLastMaintenanceTime(DateUtil.date());
        }
        // The device's maintenance status becomes 0 only when it is currently 1 and the DTO status
        // is "1"; every other case sets 1, for example a device at 0 goes to 1 whatever the DTO
        // says.
        if (device.getMaintenanceStatus() == 1 && Objects.equals(dto.getStatus(), "1")) {
            device.setMaintenanceStatus(0);
        } else {
            device.setMaintenanceStatus(1);
        }
        if (StrUtil.isEmpty(yxrMaintenanceRecord.getId())) {
            yxrMaintenanceRecord.setCreateId(userId);
            yxrMaintenanceRecord.setVideoPath(dto.getVideoPath());
            yxrMaintenanceRecord.setPics(dto.getPics());
        }
        deviceService.updateById(device);
        // The stored record is read before the edit is saved, so its old status decides the
        // branches below.
        YxrMaintenanceRecord originalRecord = maintenanceRecordService.getById(dto.getId());
        if (StrUtil.isNotEmpty(dto.getId())) {
            ValidatorTrue.apiTrue(originalRecord == null, "维修记录不存在！");
            // When the stored record has status 2, a copy of the submitted data is saved as a new
            // row whose originalId points at the edited record.
            if (originalRecord.getStatus() == 2) {
                YxrMaintenanceRecord recordCopy = BeanUtil.copyProperties(yxrMaintenanceRecord, YxrMaintenanceRecord.class);
                recordCopy.setId("");
                recordCopy.setOriginalId(yxrMaintenanceRecord.getId());
                maintenanceRecordService.save(recordCopy);
            }
            yxrMaintenanceRecord.setMaintenanceTime(DateUtil.date());
        }
        maintenanceRecordService.saveOrUpdate(yxrMaintenanceRecord);
        // For that same status 2 case, the edited record's start_time and end_time are then
        // cleared after saveOrUpdate has written it.
        if (StrUtil.isNotEmpty(dto.getId())) {
            if (originalRecord.getStatus() == 2) {
                //更新原保养记录数据
                maintenanceRecordService.update(
                        new UpdateWrapper<YxrMaintenanceRecord>()
                                .set("start_time", null)
                                .set("end_time", null).eq("id", yxrMaintenanceRecord.getId()));
            }
        }
    }


    /**
     * Binds a code to a device with the same code and device-uid checks as deviceInstallSave, but
     * writes no install row and skips the frozen-status check.
     */
    public void ewmUp(String operatorId, String uid, String deviceId) {
        QueryWrapper<YxrDeviceEwm> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("uid", uid);
        queryWrapper.eq("operator_id", operatorId);
        queryWrapper.last("limit 1");
        YxrDeviceEwm one = getOne(queryWrapper);
        ValidatorTrue.apiTrue(one == null, "当前运营商无此二维码！");
        ValidatorTrue.apiTrue(one.getStatus() == 1, "当前二维码已绑定设备，请更换其他二维码进行绑定！");
        YxrDevice byId = deviceService.getById(deviceId);
        //判断设备是否已经绑定了二维码
        ValidatorTrue.apiTrue(StrUtil.isNotEmpty(byId.getUid()), "该设备已绑定二维码，请检查设备地址是否准确！");
        byId.setUid(uid);
        deviceService.updateById(byId);
        one.setStatus(1);
        updateById(one);
    }

    /**
     * Counts devices that are not deleted and have status 0, narrowed to one station, channel or
     * org by type; any other type leaves just those two filters and no grouping.
     */
    public AppCountDeviceVo countDeviceNum(String type, String id) {

        TQueryWrapper<YxrDevice> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("status", 0);
        if (Objects.equals(type, "station")) {
            queryWrapper.eq("station_id", id);
            queryWrapper.groupBy("station_id");
        }
        if (Objects.equals(type, "channel")) {
            queryWrapper.eq("channel_id", id);
            queryWrapper.groupBy("channel_id");
        }
        if (Objects.equals(type, "org")) {
            queryWrapper.eq("org_id", id);
            queryWrapper.groupBy("org_id");
        }
        return getBaseMapper().countDeviceNum(queryWrapper);
    }

    /**
     * Uses the same filters and order as ewmPage, minus the "OM-LY" exclusion and the type and
     * source filters, then gathers the matching images into a zip and returns its HTTP path.
     */
    public String ewmDownload(DeviceEwmDownloadDTO dto) {
        TQueryWrapper<YxrDeviceEwm> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("yde.is_deleted", 0);
        queryWrapper.eqNotEmpty("yde.operator_id", dto.getOperatorId());
        queryWrapper.eqNotEmpty("yde.status", dto.getStatus());
        queryWrapper.eqNotEmptyLike("yd.address", dto.getAddress());
        dto.likeColumns(queryWrapper, "yde.uid", "yd.address", "yd.detail_address");
        queryWrapper.orderByDesc("yde.create_time").orderByAsc("yde.id");
        List<DeviceEwmListVo> list = getBaseMapper().selList(queryWrapper);
        FileUploadPath zip = FileUploadPath.folder("zip");
        //遍历二维码文件，复制到临时目录
        for (DeviceEwmListVo yxrDeviceEwm : list) {
            FileUploadPath file = FileUploadPath.file(yxrDeviceEwm.getEwmPic());
            try {
                // A failure on one file is swallowed, so only that code is left out of the zip.
                File copied = FileUtil.copyFilesFromDir(FileUtil.file(file.getAbsolutePath()), FileUtil.mkdir(zip.getAbsolutePath()), true);
                // Unbound codes (status "0") are named uid plus "-未绑定"; bound ones are named uid
                // plus their station name.
                if (Objects.equals(yxrDeviceEwm.getStatus(), "0")) {
                    FileUtil.rename(copied, yxrDeviceEwm.getUid() + "-未绑定", true, true);
                } else {
                    FileUtil.rename(copied, yxrDeviceEwm.getUid() + "-" + yxrDeviceEwm.getStationName(), true, true);
                }
            } catch (Exception e) {
            }
        }
        //压缩文件
        FileUploadPath zipFile = FileUploadPath.random("zip");
        ZipUtil.zip(FileUtil.file(zipFile.getAbsolutePath()), true, FileUtil.file(zip.getAbsolutePath()));
        // The working folder is emptied once the zip is written, leaving only the zip file.
        FileUtil.clean(FileUtil.file(zip.getAbsolutePath()));
        return zipFile.getHttpPath();

    }


    /**
     * Rewrites the image file in place, so a second call adds another margin and another label.
     */
    public void upPicSetUid(String filePath, String uid) {
        try {
            // 读取原始图片文件
            File file = FileUtil.file(filePath);
            BufferedImage inputImage = ImageIO.read(file);

            // 创建新图片
            int width = inputImage.getWidth() + 20;
            // The canvas grows by 20 in width and 50 in height, and the original is drawn at x 10,
            // y 0, leaving 10 pixels at each side and a 50-pixel strip at the bottom; for example
            // 300 by 300 becomes 320 by 350.
            int height = inputImage.getHeight() + 50;
            BufferedImage outputImage = new BufferedImage(width, height, inputImage.getType());

            // 绘制白边
            Graphics2D g2d = outputImage.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, width, height);

            // 将原始图片绘制到新图片顶部，左右居中
            g2d.drawImage(inputImage, 10, 0, null);
            g2d.dispose();

            // 输出为 PNG 文件
            ImageIO.write(outputImage, ImgUtil.IMAGE_TYPE_PNG, file);
            //设置二维码文件
            //图片路径,生成路径、写入内容、文字颜色、字体、x坐标、y坐标、透明度
            ImgUtil.pressText(file, file, uid, Color.BLACK, new Font("黑体", Font.BOLD, 50), 0, 250, 1f);
        } catch (Exception e) {
            // Errors are only printed, and the method returns normally, leaving the file as far as
            // it was written.
            e.printStackTrace();
        }
    }
}
