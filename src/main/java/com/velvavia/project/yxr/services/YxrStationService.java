/*
 * Manages station records: it runs paged and grouped queries, soft-deletes stations, creates them
 * from approved judge records, JSON payloads or Excel imports, and prepares the device rows that
 * belong to them. New stations take their channel, owner and address from the owning CoreUser. The
 * addStation and addJsonStation methods fill YxrDevice objects through setDevice but leave
 * persisting those devices to the caller. An Excel import is read by an ImportStationListener,
 * whose callback passes rows to importStationSave; that method registers a CoreLogProcess with a
 * consumer that saves valid rows in batches and writes rejected rows to an error workbook.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrStationMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.ImportStationDTO;
import com.velvavia.project.yxr.pojos.dto.staton.StationPageDTO;
import com.velvavia.project.yxr.pojos.dto.staton.StationSaveDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserStatusDTO;
import com.velvavia.project.yxr.pojos.vo.export.ExportStationVo;
import com.velvavia.project.yxr.pojos.vo.station.StationPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.StationCountVo;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.project.yxr.utils.EnumValueUtil;
import com.velvavia.project.yxr.utils.ImportStationListener;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 站点
 */
@Service
public class YxrStationService extends ServiceImpl<YxrStationMapper, YxrStation> {
    @Resource
    CoreUserService coreUserService;

    @Resource
    CoreLogService coreLogService;

    @Resource
    CoreConfigService configService;

    /**
     * Used only during import, to register each province-city-district string before it is stored
     * on a station.
     */
    @Resource
    AreaProvinceService areaProvinceService;

    /**
     * 分页查询站点列表
     *
     * @param pageVoPage
     * @param dto
     * @param operatorId
     */
    public void stationPage(Page<StationPageVo> pageVoPage, StationPageDTO dto, String operatorId) {
        // Every column carries the ys. prefix, so this wrapper only fits the mapper's stationPage
        // SQL, which uses that alias.
        TQueryWrapper<YxrStation> yxrStationTQueryWrapper = new TQueryWrapper<>();

        yxrStationTQueryWrapper.eq("ys.is_deleted", 0);
        yxrStationTQueryWrapper.eqNotEmpty("ys.id", dto.getId());
        yxrStationTQueryWrapper.eqNotEmpty("ys.type", dto.getType());
        yxrStationTQueryWrapper.eqNotEmpty("ys.status", dto.getStatus());
        yxrStationTQueryWrapper.eqNotEmptyLike("ys.address", dto.getAddress());
        yxrStationTQueryWrapper.eqNotEmpty("ys.online_status", dto.getOnlineStatus());
        yxrStationTQueryWrapper.eqNotEmpty("ys.operator_id", dto.getOperatorId());
        yxrStationTQueryWrapper.eqNotEmpty("ys.channel_id", dto.getChannelId());
        yxrStationTQueryWrapper.eqNotEmpty("ys.org_id", dto.getOrgId());
        yxrStationTQueryWrapper.orderByDesc("ys.create_time");
        // The keyword held by the DTO is matched against both the name and phone columns.
        dto.likeColumns(yxrStationTQueryWrapper, "ys.name", "ys.phone");

        // The page object is filled in place; the caller reads records and totals from pageVoPage.
        baseMapper.stationPage(pageVoPage, yxrStationTQueryWrapper);
    }

    /**
     * 编辑站点
     *
     * @param dto
     * @param operatorId
     */
    public void edit(StationSaveDTO dto, String operatorId, String channelId) {
        // The caller's channelId replaces any channel in the DTO, and status is reset to 1 on
        // every save. saveOrUpdate decides between insert and update from the copied id.
        YxrStation station = BeanUtil.copyProperties(dto, YxrStation.class);
        station.setChannelId(channelId);
        station.setStatus(1);
        this.saveOrUpdate(station);
    }

    /**
     * 删除站点
     *
     * @param stationId
     */
    public void del(String stationId) {
        UpdateWrapper<YxrStation> yxrStationUpdateWrapper = new UpdateWrapper<>();
        yxrStationUpdateWrapper.set("is_deleted", 1);
        // Matching only rows still at 0 leaves a station that is already deleted untouched, so a
        // repeated call changes nothing.
        yxrStationUpdateWrapper.eq("is_deleted", 0);
        yxrStationUpdateWrapper.eq("id", stationId);

        this.update(yxrStationUpdateWrapper);
    }

    /**
     * 根据业主id查询名下站点
     *
     * @param orgIds
     * @return
     */
    public List<YxrStation> byYzIdCountNum(List<String> orgIds) {
        TQueryWrapper<YxrStation> yxrStationQueryWrapper = new TQueryWrapper<>();

        yxrStationQueryWrapper.eq("is_deleted", 0);
        yxrStationQueryWrapper.in("org_id", orgIds);

        return baseMapper.selectList(yxrStationQueryWrapper);
    }

    /**
     * 根据身份获取站点数量
     *
     * @param yzId
     * @param roleId
     * @return
     */
    public String appCountStation(String yzId, String roleId) {
        // Any role other than operator, channel or org gets "0" without a database query.
        if (!Objects.equals(roleId, "operator") && !Objects.equals(roleId, "channel") && !Objects.equals(roleId, "org")) {
            return "0";
        }
        QueryWrapper<YxrStation> yxrStationQueryWrapper = new QueryWrapper<>();

        // The filtered column comes from EnumValueUtil for the given role, so the same yzId is
        // compared against a different owner column per role.
        yxrStationQueryWrapper.eq("is_deleted", 0)
                .eq(EnumValueUtil.byRoleIdGetId(roleId), yzId);

        return String.valueOf(this.count(yxrStationQueryWrapper));
    }

    /**
     * 根据站点名称运营商查询站点信息
     *
     * @param stationName
     * @return
     */
    public YxrStation byNameOne(String stationName, String operatorId) {
        TQueryWrapper<YxrStation> stationTQueryWrapper = new TQueryWrapper<>();
        stationTQueryWrapper.eq("is_deleted", 0);
        stationTQueryWrapper.eqNotEmpty("name", stationName);
        stationTQueryWrapper.eqNotEmpty("operator_id", operatorId);
        // Capping the result at one row keeps getOne from failing when several stations share a
        // name under one operator.
        stationTQueryWrapper.last("limit 1");

        return this.getOne(stationTQueryWrapper);
    }

    /**
     * 添加站点，审核通过后使用
     *
     * @param judgeRecord
     * @return
     */
    public YxrStation addStation(YxrJudgeRecord judgeRecord, YxrDevice yxrDevice) {
        CoreUser coreUser = coreUserService.getById(judgeRecord.getOrgId());

        // The check runs before coreUser is dereferenced for its channel id below.
        ValidatorTrue.apiTrue(coreUser == null, "业主不存在，审核失败！");

        YxrStation yxrStation = BeanUtil.copyProperties(judgeRecord, YxrStation.class);
        yxrStation.setChannelId(coreUser.getChannelId());
        yxrStation.setCreateId(judgeRecord.getCreateId());
        yxrStation.setStatus(1);

        // The station is saved before the device is filled, so setDevice reads the station id as
        // it stands after the insert.
        this.save(yxrStation);

        // The device is only populated here, with type 6, source 2 and a fresh uid; saving it is
        // left to the caller.
        if (yxrDevice != null) {
            yxrDevice.setType(6);
            yxrDevice.setDataRecordSource(2);
            yxrDevice.setUid(getDeviceUid(yxrStation.getOperatorId()));
            setDevice(yxrStation, yxrDevice);

        }
        return yxrStation;
    }

    /**
     * Copies location, ownership and station id from the station onto the device; the station's
     * creator is also set as the device's worker.
     */
    static void setDevice(YxrStation yxrStation, YxrDevice yxrDevice) {
        yxrDevice.setAddress(yxrStation.getAddress());
        yxrDevice.setDetailAddress(yxrStation.getDetailAddress());
        yxrDevice.setLatlng(yxrStation.getLatlng());
        yxrDevice.setChannelId(yxrStation.getChannelId());
        yxrDevice.setOrgId(yxrStation.getOrgId());
        yxrDevice.setOperatorId(yxrStation.getOperatorId());
        yxrDevice.setStationId(yxrStation.getId());
        yxrDevice.setCreateId(yxrStation.getCreateId());
        yxrDevice.setWorkersId(yxrStation.getCreateId());
    }

    /**
     * 添加站点，支持添加多个
     *
     * @param jsonBody
     * @param coreUser
     * @return
     */
    public List<YxrDevice> addJsonStation(String jsonBody, CoreUser coreUser, String createId, String groupType, String uid) {
        List<YxrDevice> deviceList = new LinkedList<>();
        JSONArray stationArray = JSONObject.parseArray(jsonBody);
        for (Object o : stationArray) {
            // Each array element is turned back into text and parsed again as an object, so nested
            // fields such as devicePageVos stay readable.
            JSONObject stationJson = JSONObject.parseObject(o.toString());
            YxrStation yxrStation = BeanUtil.copyProperties(stationJson, YxrStation.class);
            // Address, channel, owner and operator always come from coreUser and overwrite any
            // values sent in the JSON.
            yxrStation.setAddress(coreUser.getAddress());
            yxrStation.setDetailAddress(coreUser.getDetailAddress());
            yxrStation.setChannelId(coreUser.getChannelId());
            yxrStation.setOrgId(coreUser.getId());
            yxrStation.setOperatorId(coreUser.getOperatorId());
            yxrStation.setCreateId(createId);
            this.save(yxrStation);

            // For org requests, devices come from each station's devicePageVos array, and any
            // failure there becomes an ApiException; stations saved in earlier iterations have
            // already gone through save.
            if (Objects.equals(groupType, "org")) {
                try {
                    JSONArray devicePageVos = stationJson.getJSONArray("devicePageVos");
                    if (devicePageVos != null && !devicePageVos.isEmpty()) {
                        YxrDeviceService.setJsonDevice(yxrStation, deviceList, devicePageVos);
                    }
                } catch (Exception e) {
                    throw new ApiException("站点设备信息有误，审核失败！");
                }
            } else {
                // For other groups every station gets one device with the same uid, so three
                // stations yield three devices that share one uid.
                YxrDevice yxrDevice = new YxrDevice();
                yxrDevice.setType(6);
                yxrDevice.setDataRecordSource(2);
                yxrDevice.setUid(uid);
                setDevice(yxrStation, yxrDevice);

                deviceList.add(yxrDevice);
            }
        }
        return deviceList;
    }

    /**
     * 随机生成设备uid
     *
     * @param operatorId
     * @return
     */
    public String getDeviceUid(String operatorId) {
        // Builds a uid as "XN" plus six random characters; if the mapper finds a device with that
        // uid for the operator, the method calls itself until it finds one that is free.
        String uid = "XN" + RandomUtil.randomString(6);
        YxrDevice byDeviceUid = this.getByDeviceUid(uid, operatorId);
        if (byDeviceUid != null) {
            uid = getDeviceUid(operatorId);
        }
        return uid;
    }

    /**
     * 根据设备uid查询设备信息
     *
     * @param uid
     * @return
     */
    public YxrDevice getByDeviceUid(String uid, String operatorId) {
        return baseMapper.getByDeviceUid(uid, operatorId);
    }

    /**
     * 站点启用和禁用
     *
     * @param dto
     */
    public void upStatus(UpUserStatusDTO dto) {
        YxrStation station = this.getById(dto.getId());
        // The status arrives as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        station.setStatus(Integer.valueOf(dto.getStatus()));
        this.updateById(station);
    }

    /**
     * 导入站点
     *
     * @param dto
     * @return
     */
    public String importStation(ImportDTO dto) {
        // The listener lambda cannot assign a local variable, so the id is held in an
        // AtomicReference; each callback overwrites it, and the value from the last one is
        // returned.
        AtomicReference<String> processId = new AtomicReference<>("");
        List<ExportStationVo> exportStationVos = new ArrayList<>();
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        // 解析excel
        EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportStationDTO.class,
                        new ImportStationListener(rows -> {
                            processId.set(importStationSave(exportStationVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
                        }))
                .sheet()
                .headRowNumber(2)
                .doRead();
        // Returns "" when the listener never invoked its callback.
        return processId.get();
    }

    /**
     * 根据不同区域码查询站点数量
     *
     * @param type
     * @param address
     * @param operatorId
     * @return
     */
    public List<StationCountVo> countRegionStation(Integer type, String address, String operatorId) {
        String format = "";
        // Type 0 groups by the part before the first dash ("A-B-C" gives "A"), type 1 by the first
        // two parts ("A-B"), type 2 by the full address; any other type is rejected.
        if (type == 0) {
            format = "SUBSTRING_INDEX(address,'-',1)";
        } else if (type == 1){
            format = "SUBSTRING_INDEX(address,'-',2)";
        } else if (type == 2) {
            format = "address";
        } else {
            throw new ApiException("未知类型，查询失败！");
        }

        TQueryWrapper<YxrStation> wrapper = new TQueryWrapper<>();

        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("operator_id", operatorId);
        wrapper.eqNotEmptyLike("address", address);
        wrapper.groupBy(format);

        // The same expression is passed to the mapper, so the selected name matches the grouping
        // key.
        List<StationCountVo> stationCountVos = baseMapper.countRegionStation(wrapper, format);
        for (StationCountVo vo: stationCountVos) {
            // Only the last segment is kept, so the group "A-B" is shown as "B".
            final String[] split = vo.getName().split("-");
            vo.setName(split[split.length - 1]);
        }

        return stationCountVos;
    }

    /**
     * Rejected rows pile up in exportStationVos, which is shared by every batch and by
     * getResultFile, so the error file covers the whole import.
     */
    private String importStationSave(List<ExportStationVo> exportStationVos, ArrayList<ImportStationDTO> stationRows, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入用户积分",
                stationRows,
                new ProcessImportConsumer<ImportStationDTO>() {
                    @Override
                    public int batchHandler(List<ImportStationDTO> importStationDTOS) {
                        List<YxrStation> stations = new ArrayList<>();

                        // The station type enums are loaded once per batch, not once per row.
                        final List<CoreConfigEnum> coreConfigEnums = configService.getEnumMapper().selectList(
                                new QueryWrapper<CoreConfigEnum>()
                                        .eq("is_deleted", 0)
                                        .eq("type", "station_type"));

                        // Only ValidateException is caught below, so a failing row is recorded
                        // with its message and skipped, and other exceptions end the batch.
                        for (ImportStationDTO importStationDTO : importStationDTOS) {
                            CoreUser coreUser = null;
                            CoreConfigEnum coreConfig = null;
                            try {
                                Validator.validateNotEmpty(importStationDTO.getName(),
                                        "站点名称不能为空");
                                Validator.validateNotEmpty(importStationDTO.getOrgName(),
                                        "商户名称不能为空");
                                Validator.validateNotEmpty(importStationDTO.getType(),
                                        "站点类型不能为空");
                                if (StrUtil.isNotEmpty(importStationDTO.getAddress())) {
                                    // An address must split into exactly three dash-separated
                                    // parts, as in "A-B-C"; "A-B" is rejected.
                                    String[] split = importStationDTO.getAddress().split("-");
                                    Validator.validateFalse(split.length != 3, "省市区格式不正确！");
                                }

                                // The merchant is looked up by name among org-role users under the
                                // importing operator.
                                coreUser = coreUserService.getOneByColumnAndRole("name", importStationDTO.getOrgName(), "org", operatorId);
                                Validator.validateNotNull(coreUser, "当前运营下未找到该商户，请确认商户名称是否正确！");

                                // The type cell is matched against enum names; the matched enum's
                                // ext holds the numeric station type.
                                coreConfig = CollUtil.findOne(coreConfigEnums, config -> StrUtil.equals(config.getName(), importStationDTO.getType()));
                                Validator.validateNotNull(coreConfig, "站点类型不正确，请检查当前站点类型是否存在！");
                            } catch (ValidateException ex) {
                                ExportStationVo exportStationVo = BeanUtil.copyProperties(importStationDTO, ExportStationVo.class);
                                exportStationVo.setErrorRemark(ex.getMessage());
                                exportStationVos.add(exportStationVo);
                                continue;
                            }

                            // Starting from the owner copies its matching fields, such as channel
                            // and operator, onto the station.
                            YxrStation importStation = BeanUtil.copyProperties(coreUser, YxrStation.class);

                            // The id copied from the owner is replaced so that the owner's id is
                            // not reused as the station id.
                            importStation.setId("");
                            importStation.setName(importStationDTO.getName());
                            importStation.setCreateTime(DateUtil.date());
                            importStation.setUpdateTime(DateUtil.date());
                            // A non-numeric ext throws NumberFormatException, which the
                            // ValidateException handler does not catch.
                            importStation.setType(Integer.valueOf(coreConfig.getExt()));
                            importStation.setStatus(1);
                            importStation.setOrgId(coreUser.getId());
                            if (StrUtil.isNotEmpty(importStationDTO.getAddress())) {
                                areaProvinceService.addSsq(importStationDTO.getAddress());
                                importStation.setAddress(importStationDTO.getAddress());
                            }
                            if (StrUtil.isNotEmpty(importStationDTO.getDetailAddress())) {
                                importStation.setDetailAddress(importStationDTO.getDetailAddress());
                            }

                            stations.add(importStation);
                        }

                        // Only rows that passed validation are saved, so the returned count leaves
                        // out rejected rows.
                        saveOrUpdateBatch(stations);

                        return stations.size();
                    }

                    @Override
                    public String getResultFile() {
                        // When no row was rejected there is no error file, and "" is returned.
                        if (exportStationVos.isEmpty()) {
                            return "";
                        }

                        // The error sheet is written to a randomly named xls file, and its HTTP
                        // path is returned for download.
                        FileUploadPath random = FileUploadPath.random("xls");
                        EasyExcelFactory.write(
                                        random.getAbsolutePath(),
                                        ExportStationVo.class)
                                .registerWriteHandler(new CustomCellWriteHandler())
                                .sheet("导入异常表")
                                .doWrite(exportStationVos);
                        return random.getHttpPath();
                    }
                });
        // The id of the log process is what the import call hands back to the client.
        return coreLogProcess.getId();
    }
}
