/*
 * Manages devices on top of MyBatis-Plus: it builds filtered queries for admin and app device
 * lists, detail, counts, regional and per-operator grouping, and install records, and it also
 * creates, edits, reassigns and re-stations devices and writes Excel exports. Admin listing runs
 * getYxrDeviceTQueryWrapper, then devicePageWrapper adds the shared filters and fills the page,
 * and then devicePage adds monthly figures and a staffing check to each row; exportDevice reuses
 * that path. Creating a source-2 device through edit derives an LY uid from byTypeCountMax, the
 * city pinyin and getUid, and records a QR code with saveDeviceEwm before saving. Deletion is
 * soft, so nearly every query filters is_deleted = 0.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrDeviceEwmMapper;
import com.velvavia.project.yxr.mapper.YxrDeviceInstallMapper;
import com.velvavia.project.yxr.mapper.YxrDeviceMapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceClearingUser;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceInstall;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.device.ClearingUserDevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceAllocationDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceInstallPageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceRemoveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceSaveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceTypePageDTO;
import com.velvavia.project.yxr.pojos.dto.device.UpDeviceStatusDTO;
import com.velvavia.project.yxr.pojos.vo.DeviceValueVo;
import com.velvavia.project.yxr.pojos.vo.ExportDevicePageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.device.CountDeviceVo;
import com.velvavia.project.yxr.pojos.vo.device.DeviceInstallPageVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountNewDeviceVO;
import com.velvavia.project.yxr.services.wx.WeixinMiniService;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.project.yxr.utils.DistanceCalculator;
import com.velvavia.project.yxr.utils.EnumValueUtil;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.FileUploadPath;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Spring service whose base mapper serves YxrDevice; the injected collaborators below are each
 * used by only a few methods.
 */
@Service
public class YxrDeviceService extends ServiceImpl<YxrDeviceMapper, YxrDevice> {

    /**
     * Used only by installRecordPage, for the install-record join query.
     */
    @Resource
    YxrDeviceInstallMapper deviceInstallMapper;
    /**
     * Used by addDevice to look up the station a judged record points to.
     */
    @Resource
    YxrStationService yxrStationService;
    /**
     * Used by devicePage to load the clearing and maintenance users assigned to the listed
     * devices.
     */
    @Resource
    YxrDeviceClearingUserService yxrDeviceClearingUserService;

    /**
     * Used by getLyDeviceUid to turn a city name into its pinyin.
     */
    @Resource
    AreaProvinceService areaProvinceService;
    /**
     * Passed to saveDeviceEwm in edit to produce the QR image for a newly numbered device.
     */
    @Resource
    WeixinMiniService weixinMiniService;
    /**
     * Used by upStatus to deactivate QR records after a status change.
     */
    @Resource
    YxrDeviceEwmMapper yxrDeviceEwmMapper;

    /**
     * Soft delete: the extra is_deleted = 0 condition makes a repeated call, or an unknown id,
     * update no rows and raise no error.
     */
    public void del(String id) {
        this.update(new UpdateWrapper<YxrDevice>()
                .set("is_deleted", 1)
                .eq("is_deleted", 0)
                .eq("id", id)
        );
    }

    /**
     * Admin device list: runs the shared page query with ysOrSj 0 and an empty user id, then adds
     * to each record of the current page its month oil, month count and a userIsOk flag with a
     * remark about missing staff.
     */
    public void devicePage(Page<DevicePageVo> page, DevicePageDTO devicePageDTO, String userId) {
        TQueryWrapper<YxrDevice> wrapper = getYxrDeviceTQueryWrapper(devicePageDTO);
        devicePageWrapper(page, devicePageDTO, wrapper, 0, "");
        List<DevicePageVo> records = page.getRecords();
        //获取ids
        List<String> deviceIds = records.stream().map(DevicePageVo::getId).collect(Collectors.toList());
        List<YxrDeviceClearingUser> list = yxrDeviceClearingUserService.byDeviceList(deviceIds);
        // Groups assignments by device so each record can find its clearing users in one map
        // lookup.
        Map<String, List<YxrDeviceClearingUser>> devMap = list.stream().collect(Collectors.groupingBy(YxrDeviceClearingUser::getDeviceId));

        // With no month given, defaults to the current month as yyyy-MM and writes it back into
        // the DTO, so exportDevice's sheet name gets the same value.
        if(StrUtil.isEmpty(devicePageDTO.getMonth())){
            devicePageDTO.setMonth(DateUtil.format(DateUtil.date(),"yyyy-MM"));
        }
        // Both queries cover the whole month for all devices; each record then picks its own row
        // with a linear findOne.
        List<DeviceValueVo> monthOil = getBaseMapper().countMonthOil(devicePageDTO.getMonth());
        List<DeviceValueVo> monthNum = getBaseMapper().countMonthNum(devicePageDTO.getMonth());

        for (DevicePageVo record : records) {
            record.setMonthNum("0");
            // findOne returns the first match or null; a device with no data for the month shows
            // "0".
            DeviceValueVo oilVo = CollUtil.findOne(monthOil, item -> item.getDeviceId().equals(record.getId()));
            record.setMonthOil(oilVo == null ? "0" : oilVo.getValue());
            DeviceValueVo numVo = CollUtil.findOne(monthNum, item -> item.getDeviceId().equals(record.getId()));
            record.setMonthNum(numVo == null ? "0" : numVo.getValue());
            // Starts as complete and each failed check sets 0 with a remark, so the last failing
            // check's remark wins. Example: workers set, assignments only of type 0 → userIsOk 0
            // with the missing-maintenance remark.
            record.setUserIsOk(1);
            if(StrUtil.isEmpty(record.getWorkersId())){
                record.setUserIsOk(0);
                record.setUserRemark("缺少业务员");
            }
            // A device with no assignments gets the clearing remark only if the worker check
            // passed, so a missing worker keeps its own remark; continue skips the per-type
            // checks.
            if(!devMap.containsKey(record.getId())){
                if(record.getUserIsOk() == 1){
                    record.setUserIsOk(0);
                    record.setUserRemark("缺少清运人员，请分配清运人员");
                }
                continue;
            }
            List<YxrDeviceClearingUser> userList = devMap.get(record.getId());
            if(CollUtil.isNotEmpty(userList)){
                // Type 0 entries are clearing staff and type 1 entries are maintenance staff; both
                // are required for a device to stay complete.
                Map<Integer, List<YxrDeviceClearingUser>> usersByType = userList.stream().collect(Collectors.groupingBy(YxrDeviceClearingUser::getType));
                if(CollUtil.isEmpty(usersByType.get(0))){
                    record.setUserIsOk(0);
                    record.setUserRemark("缺少清运人员，请分配清运人员");
                }
                if(CollUtil.isEmpty(usersByType.get(1))){
                    record.setUserIsOk(0);
                    record.setUserRemark("缺少维修人员，请分配维修人员");
                }
            }
        }
    }

    /**
     * Builds the admin list filters; all columns use the yd alias of the device table in the
     * mapper's devicePage query.
     */
    private static TQueryWrapper<YxrDevice> getYxrDeviceTQueryWrapper(DevicePageDTO devicePageDTO) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        wrapper.eqNotEmpty("yd.type", devicePageDTO.getType());
        wrapper.eqNotEmpty("yd.operator_id", devicePageDTO.getOperatorId());
        wrapper.eqNotEmpty("yd.channel_id", devicePageDTO.getChannelId());
        wrapper.eqNotEmpty("yd.maintenance_id", devicePageDTO.getMaintenanceId());
        wrapper.eqNotEmpty("yd.org_id", devicePageDTO.getOrgId());
        wrapper.eqNotEmpty("yd.workers_id", devicePageDTO.getWorkersId());
        wrapper.eqNotEmpty("yd.driver_id", devicePageDTO.getDriverId());
        wrapper.eqNotEmpty("yd.id", devicePageDTO.getDeviceId());
        // The CASE yields 0 when a non-source-2 device lacks maintenance_id (empty or NULL), when
        // workers_id is empty or NULL, or when no undeleted clearing-user row exists, and 1
        // otherwise; it is matched against the DTO's userIsOk.
        wrapper.eqNotEmpty("case\n" +
                "                            when (yd.data_record_source != 2 and yd.maintenance_id = '') or\n" +
                "                                 (yd.data_record_source != 2 and ifnull(yd.maintenance_id, 0) = 0) or\n" +
                "                                 yd.workers_id = '' or\n" +
                "                                 ifnull(yd.workers_id, 0) = 0 or\n" +
                "                                 ifnull((select 1\n" +
                "                                         from yxr_device_clearing_user\n" +
                "                                         where is_deleted = 0\n" +
                "                                           and device_id = yd.id\n" +
                "                                         limit 1), 0) = 0 then 0\n" +
                "                            else 1 end  ", devicePageDTO.getUserIsOk());

        return wrapper;
    }


    /**
     * App device list scoped by role. Driver and maintenance users, or callers passing a nonzero
     * ysOrSj, are matched through the ydcu assignment join, and ysOrSj is then forced to 1 for the
     * mapper; other roles match the yd column that EnumValueUtil maps from their role id. ysOrSj
     * must not be null because it is unboxed.
     */
    public void appDevicePage(Page<DevicePageVo> page, DevicePageDTO devicePageDTO, String userId, String userRoleId, Integer ysOrSj) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        // Status 2 devices, labelled frozen in exports, never appear in the app list.
        wrapper.ne("yd.status",2);
        //业务员，司机，站点维护人
        if (StrUtil.equals(userRoleId, "driver") || StrUtil.equals(userRoleId, "maintenance") || ysOrSj != 0) {
            wrapper.eqNotEmpty("ydcu.user_id", userId);
            if (StrUtil.equals(userRoleId, "driver")) {
                wrapper.eq("ydcu.type", 0);
            } else if (StrUtil.equals(userRoleId, "maintenance")) {
                wrapper.eq("ydcu.type", 1);
            }
            ysOrSj = 1;
        } else {
            wrapper.eqNotEmpty("yd." + EnumValueUtil.byRoleIdGetId(userRoleId), userId);
        }
        wrapper.eqNotEmpty("yd.operator_id", devicePageDTO.getOperatorId());
        wrapper.eqNotEmpty("yd.type", devicePageDTO.getType());
        if (StrUtil.isNotEmpty(devicePageDTO.getDeviceId())) {
            // The search value may be either the internal id or the printed uid.
            wrapper.and((q) -> q.eq("yd.id", devicePageDTO.getDeviceId()).or().eq("yd.uid", devicePageDTO.getDeviceId()));
        }
        // Grouping by device id collapses the duplicate rows that the assignment join can produce
        // for one device.
        wrapper.groupBy("yd.id");
        devicePageWrapper(page, devicePageDTO, wrapper, ysOrSj, userId);
        // Distance is filled only when the caller sends a position and the record has one; both
        // strings must hold two comma-separated numbers, or indexing [1] fails. The result is
        // rounded to two decimals, half up.
        if (StrUtil.isNotEmpty(devicePageDTO.getLatlng())) {
            for (DevicePageVo record : page.getRecords()) {
                if (StrUtil.isNotEmpty(record.getLatlng())) {
                    String[] recordLatlng = record.getLatlng().split(",");
                    String[] queryLatlng = devicePageDTO.getLatlng().split(",");
                    BigDecimal bigDecimal = DistanceCalculator.calculateDistance(
                            NumberUtil.parseDouble(recordLatlng[0]),
                            NumberUtil.parseDouble(recordLatlng[1]),
                            NumberUtil.parseDouble(queryLatlng[0]),
                            NumberUtil.parseDouble(queryLatlng[1])).setScale(2, RoundingMode.HALF_UP);
                    record.setDistance(bigDecimal.toString());
                }
            }
        }
    }

    /**
     * Filters shared by the admin and app lists, then runs the mapper, which fills page in place;
     * callers read page.getRecords() afterwards.
     */
    private void devicePageWrapper(Page<DevicePageVo> page, DevicePageDTO devicePageDTO, TQueryWrapper<YxrDevice> wrapper, int ysOrSj, String userId) {
        wrapper.eqNotEmpty("yd.station_id", devicePageDTO.getStationId());
        wrapper.eqNotEmpty("yd.status", devicePageDTO.getStatus());
        // Only rows with freeze_size 0 are listed; upStatus increments freeze_size when a device
        // moves station, so a moved device drops out of both lists.
        wrapper.eq("yd.freeze_size", 0);
        // isBd "0" keeps devices with no joined yde row (or an empty id) and "1" keeps those with
        // one; any other value adds no filter.
        if (StrUtil.isNotEmpty(devicePageDTO.getIsBd()) && Objects.equals(devicePageDTO.getIsBd(), "0")) {
            wrapper.and((item) -> item.isNull("yde.id").or().eq("yde.id", ""));
        } else if (StrUtil.isNotEmpty(devicePageDTO.getIsBd()) && Objects.equals(devicePageDTO.getIsBd(), "1")) {
            wrapper.and((item) -> item.isNotNull("yde.id").ne("yde.id", ""));
        }
        wrapper.eqNotEmptyLike("yd.address", devicePageDTO.getAddress());
        wrapper.eqNotEmpty("yd.online_status",devicePageDTO.getOnlineStatus());
        // The create-time range is applied only when both ends are given.
        if (StrUtil.isNotEmpty(devicePageDTO.getStartTime()) && StrUtil.isNotEmpty(devicePageDTO.getEndTime())) {
            wrapper.between("yd.create_time", devicePageDTO.getStartTime(), devicePageDTO.getEndTime());
        }
        // A non-empty userId marks the app path, where "1" means any source except 2 and "0" means
        // source 2; the admin path passes "" and matches the source value exactly.
        if (StrUtil.isNotEmpty(userId)) {
            if (Objects.equals(devicePageDTO.getDataRecordSource(), "1")) {
                wrapper.ne("yd.data_record_source", 2);
            } else if (Objects.equals(devicePageDTO.getDataRecordSource(), "0")) {
                wrapper.eq("yd.data_record_source", 2);
            }
        } else {
            wrapper.eqNotEmpty("yd.data_record_source", devicePageDTO.getDataRecordSource());
        }

        // Lets the DTO add its search conditions over the device uid and the name columns of the
        // cu and ys joins.
        devicePageDTO.likeColumns(wrapper,
                "yd.uid",
                "cu.name",
                "ys.name"
        );

        // The id tie-breaker keeps the order stable between pages when create times are equal.
        wrapper.orderByDesc("yd.create_time").orderByDesc("yd.id");

        getBaseMapper().devicePage(page, wrapper, ysOrSj, userId);
    }

    /**
     * Creates or updates a device from the DTO; saveOrUpdate inserts when the copied id is empty
     * and updates otherwise.
     */
    public void edit(DeviceSaveDTO deviceSaveDTO, String userId) {
        YxrDevice bean = BeanUtil.copyProperties(deviceSaveDTO, YxrDevice.class);
        // 新增且数据来源为 2 时生成 LY 设备编号和设备二维码
        if (deviceSaveDTO.getDataRecordSource() == 2 && StrUtil.isEmpty(deviceSaveDTO.getId())){
            String lyDeviceUid = this.getLyDeviceUid(deviceSaveDTO.getAddress(), deviceSaveDTO.getOperatorId());
            bean.setUid(lyDeviceUid);
            // The QR service is taken from the Spring context at call time, not injected as a
            // field.
            YxrDeviceEwmService ewmService = SpringUtil.getBean(YxrDeviceEwmService.class);
            // bean's uid was just set to lyDeviceUid, so the QR record and the device share it.
            saveDeviceEwm(bean, lyDeviceUid, ewmService, weixinMiniService, bean.getOperatorId(), bean.getAddress());
        }

        this.saveOrUpdate(bean);
    }

    /**
     * Next LY number = highest existing count for this operator and type + 1. The address must
     * have at least two "-" segments, the second being a city name known to areaProvinceService.
     * Example: max 41 and city pinyin "abc" → getUid("42", "LY", "abc", 5) → "ABCLY00042".
     */
    public String getLyDeviceUid(String address, String operatorId) {
        int no = byTypeCountMax("LY", "OM-LY", operatorId) + 1;
        String[] split = address.split("-");
        String cityName = split[1];
        CoreAreaCity coreAreaCity = areaProvinceService.byCityName(cityName);
        return this.getUid(no + "", "LY", coreAreaCity.getPinyin(), 5);
    }

    /**
     * 统计设备数量
     *
     * @param type   [operator|org|channel]
     */
    public List<YxrDevice> byTypeCountNum(String type, List<String> userIds) {
        // An empty id list returns an empty list without querying.
        if (userIds.isEmpty()) {
            return new ArrayList<>();
        }
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Returns the matching device rows, not a count; for any type other than the three listed
        // no id filter is added, so every undeleted device comes back.
        if (type.equals("operator")) {
            wrapper.in("operator_id", userIds);
        }
        if (type.equals("channel")) {
            wrapper.in("channel_id", userIds);
        }
        if (type.equals("org")) {
            wrapper.in("org_id", userIds);
        }
        return getBaseMapper().selectList(wrapper);
    }

    /**
     * Both ids are comma-separated lists; every device is updated once per user, so each device
     * ends with the last listed user. Example: devices "d1,d2" and users "u1,u2" → four updates,
     * both devices end with u2. Each device id must exist, and a type other than workers or
     * maintenance saves the device unchanged.
     */
    public void userAllocation(DeviceAllocationDTO deviceAllocationDTO, String operatorId) {
        String[] split = deviceAllocationDTO.getDeviceId().split(",");
        for (String s : split) {
            String[] userList = deviceAllocationDTO.getUserId().split(",");
            for (String userId : userList) {
                YxrDevice byId = this.getById(s);
                if (deviceAllocationDTO.getType().equals("workers")) {
                    byId.setWorkersId(userId);
                }
                if (deviceAllocationDTO.getType().equals("maintenance")) {
                    byId.setMaintenanceId(userId);
                }
                this.updateById(byId);
            }
        }
    }

    /**
     * Unassigns by writing "" instead of null; notSetPage and the userIsOk CASE treat both as
     * unassigned.
     */
    public void userRemove(DeviceRemoveDTO deviceRemoveDTO, String operatorId) {
        YxrDevice byId = this.getById(deviceRemoveDTO.getDeviceId());
        if (deviceRemoveDTO.getType().equals("workers")) {
            byId.setWorkersId("");
        }
        if (deviceRemoveDTO.getType().equals("maintenance")) {
            byId.setMaintenanceId("");
        }
        this.updateById(byId);
    }

    /**
     * Lists devices whose workers, driver or maintenance column is empty or NULL, according to the
     * type; any other type adds no such filter. Type must not be null.
     */
    public void notSetPage(Page<DevicePageVo> page, DeviceTypePageDTO deviceTypePageDTO, String operatorId) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        if (deviceTypePageDTO.getType().equals("workers")) {
            wrapper.and((q) -> q.eq("yd.workers_id", "").or().isNull("yd.workers_id"));
        }
        if (deviceTypePageDTO.getType().equals("driver")) {
            wrapper.and((q) -> q.eq("yd.driver_id", "").or().isNull("yd.driver_id"));
        }
        if (deviceTypePageDTO.getType().equals("maintenance")) {
            wrapper.and((q) -> q.eq("yd.maintenance_id", "").or().isNull("yd.maintenance_id"));
        }
        deviceTypePageDTO.likeColumns(wrapper,
                "yd.uid",
                "cu.name",
                "ys.name"
        );
        wrapper.orderByDesc("yd.create_time").orderByDesc("yd.id");
        getBaseMapper().devicePage(page, wrapper, 0, operatorId);
    }

    /**
     * Counts the caller's devices by state. Status 2 rows are excluded by the query, so total =
     * run (status 1) + error (status 0), and rows with any other status count toward neither.
     * Maintenance and cleanup counts come from separate flags on the same rows.
     */
    public CountDeviceVo appCountNum(String userId, String userRoleId) {
        CountDeviceVo count = new CountDeviceVo();
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq(EnumValueUtil.byRoleIdGetId(userRoleId), userId);
        wrapper.eq("is_deleted", 0);
        wrapper.ne("status",2);
        List<YxrDevice> yxrDevices = getBaseMapper().selectList(wrapper);

        long errorNum = yxrDevices.stream().filter((item) -> item.getStatus() == 0).count();
        count.setErrorNum(String.valueOf(errorNum));

        long runNum = yxrDevices.stream().filter((item) -> item.getStatus() == 1).count();
        count.setRunNum(String.valueOf(runNum));

        count.setTotal(Integer.parseInt(count.getRunNum()) + Integer.parseInt(count.getErrorNum()) + "");

        long wxNum = yxrDevices.stream().filter((item) -> item.getMaintenanceStatus() == 1).count();
        count.setWxNum(String.valueOf(wxNum));

        long qyNum = yxrDevices.stream().filter((item) -> item.getCleanupRunStatus() == 1).count();
        count.setQyNum(String.valueOf(qyNum));

        return count;
    }

    /**
     * Looks up a device by printed uid within one operator; limit 1 keeps getOne from failing on
     * duplicates, and null means not found.
     */
    public YxrDevice getByUid(String uid, String operatorId) {
        return this.getOne(new QueryWrapper<YxrDevice>().eq("is_deleted", 0)
                .eq("operator_id", operatorId)
                .eq("uid", uid)
                .last("limit 1")
        );
    }

    /**
     * Counts devices per first address segment, the text before the first "-" (for "A-B-C" the key
     * is "A"), filtered by the caller's role column when the id is non-empty.
     */
    public List<RegionOilRankListVo> regionGroupCountDevice(String userRoleId, String operatorId) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty(EnumValueUtil.byRoleIdGetId(userRoleId), operatorId);
        wrapper.groupBy("SUBSTRING_INDEX(address,'-',1)");
        return getBaseMapper().regionGroupCountDevice(wrapper);
    }

    /**
     * Pages install records (ydi) joined with their device (yd), filtered by maintainer, device,
     * station, status, operator and update-time range, newest first.
     */
    public void installRecordPage(Page<DeviceInstallPageVo> page, DeviceInstallPageDTO deviceInstallPageDTO, String operatorId) {
        TQueryWrapper<YxrDeviceInstall> wrapper = new TQueryWrapper<>();
        wrapper.eq("ydi.is_deleted", 0);
        wrapper.eqNotEmpty("ydi.maintenance_id", deviceInstallPageDTO.getMaintenanceId());
        wrapper.eqNotEmptyLike("yd.address", deviceInstallPageDTO.getAddress());
        wrapper.notEmptyBetween("ydi.update_time", deviceInstallPageDTO.getStartTime(), deviceInstallPageDTO.getEndTime());
        wrapper.eqNotEmpty("yd.station_id", deviceInstallPageDTO.getStationId());
        wrapper.eqNotEmpty("ydi.status",deviceInstallPageDTO.getStatus());
        wrapper.eqNotEmpty("yd.id",deviceInstallPageDTO.getDeviceId());
        wrapper.eqNotEmpty("yd.operator_id", deviceInstallPageDTO.getOperatorId());
        wrapper.orderByDesc("ydi.create_time");

        deviceInstallPageDTO.likeColumns(wrapper,
                "ydi.device_uid",
                "cu.name"
        );

        deviceInstallMapper.installRecordPage(page, wrapper);
    }

    /**
     * Same regional grouping as regionGroupCountDevice but always filtered on operator_id.
     */
    public List<RegionOilRankListVo> visualRegionGroupCountDevice(String operatorId) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("operator_id", operatorId);
        wrapper.groupBy("SUBSTRING_INDEX(address,'-',1)");
        return getBaseMapper().regionGroupCountDevice(wrapper);
    }

    /**
     * Counts devices per operator; the yd alias matches the mapper's operatorGroupCountDevice
     * query.
     */
    public List<RegionOilRankListVo> visualOperatorGroupCountDevice(String operatorId) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        wrapper.eqNotEmpty("yd.operator_id",operatorId);
        wrapper.groupBy("yd.operator_id");
        return getBaseMapper().operatorGroupCountDevice(wrapper);
    }

    /**
     * Turns an approved judge record into a device. The station is checked first, then channel and
     * org are inherited from it and the record's creator becomes the worker. After save the
     * generated id is written back to record.resultsId, which links the record to the new device.
     */
    public void addDevice(YxrJudgeRecord record) {
        YxrStation station = yxrStationService.getById(record.getStationId());
        ValidatorTrue.apiTrue(station == null, "站点不存在，审核失败！");
        YxrDevice bean = BeanUtil.copyProperties(record, YxrDevice.class);
        bean.setChannelId(station.getChannelId());
        bean.setOrgId(station.getOrgId());
        bean.setWorkersId(bean.getCreateId());
        this.save(bean);
        record.setResultsId(bean.getId());
    }

    /**
     * Parses a JSON array of devices, fills each from the station and saves them in one batch;
     * elements whose id is set are updated rather than inserted.
     */
    public void addJsonDevice(String jsonBody, YxrStation station) {
        List<YxrDevice> list = new LinkedList<>();
        JSONArray jsonDevice = JSONObject.parseArray(jsonBody);
        setJsonDevice(station, list, jsonDevice);
        saveOrUpdateBatch(list);
    }

    /**
     * A null array, which is what parseArray yields for null input, adds nothing. Every device
     * takes the station's address and detail address, then YxrStationService.setDevice copies the
     * other station fields.
     */
    static void setJsonDevice(YxrStation station, List<YxrDevice> list, JSONArray jsonDevice) {
        if (jsonDevice == null) {
            return;
        }
        for (Object o : jsonDevice) {
            YxrDevice yxrDevice = BeanUtil.copyProperties(o, YxrDevice.class);
            yxrDevice.setAddress(station.getAddress());
            yxrDevice.setDetailAddress(station.getDetailAddress());
            YxrStationService.setDevice(station, yxrDevice);
            list.add(yxrDevice);
        }
    }


    /**
     * Pages the devices linked to one user through the assignment table; type and userId are
     * always applied, newest assignment first.
     */
    public void clearingUserDevicePage(ClearingUserDevicePageDTO clearingUserDevicePageDTO, Page<DevicePageVo> page) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        wrapper.eq("ydcu.is_deleted", 0);
        wrapper.eq("ydcu.type", clearingUserDevicePageDTO.getType());
        wrapper.eqNotEmpty("ydcu.operator_id", clearingUserDevicePageDTO.getOperatorId());
        wrapper.eqNotEmptyLike("yd.address", clearingUserDevicePageDTO.getAddress());
        wrapper.eq("ydcu.user_id", clearingUserDevicePageDTO.getUserId());

        wrapper.orderByDesc("ydcu.create_time");

        getBaseMapper().clearingUserDevicePage(wrapper, page);
    }

    /**
     * Single device for the app, scoped by role like appDevicePage but without the status or
     * freeze filters, so frozen and moved devices still resolve. Driver and maintenance users
     * match through ydcu with isSj 1; other roles must match the role column exactly.
     */
    public DevicePageVo deviceDetail(DevicePageDTO devicePageDTO, String userId, String userRoleId) {
        TQueryWrapper<YxrDevice> wrapper = new TQueryWrapper<>();
        wrapper.eq("yd.is_deleted", 0);
        wrapper.eqNotEmpty("yd.operator_id", devicePageDTO.getOperatorId());
        if (StrUtil.isNotEmpty(devicePageDTO.getDeviceId())) {
            wrapper.and((q) -> q.eq("yd.id", devicePageDTO.getDeviceId()).or().eq("yd.uid", devicePageDTO.getDeviceId()));
        }
        int isSj = 0;
        if (Objects.equals(userRoleId, "driver") || Objects.equals(userRoleId, "maintenance")) {
            wrapper.eqNotEmpty("ydcu.user_id", userId);
            if (StrUtil.equals(userRoleId, "driver")) {
                wrapper.eq("ydcu.type", 0);
            } else if (StrUtil.equals(userRoleId, "maintenance")) {
                wrapper.eq("ydcu.type", 1);
            }
            isSj = 1;
        } else {
            wrapper.eq("yd." + EnumValueUtil.byRoleIdGetId(userRoleId), userId);
        }
        wrapper.groupBy("yd.id");
        wrapper.orderByDesc("yd.create_time").orderByDesc("yd.id");
        return getBaseMapper().deviceDetail(wrapper, isSj);
    }

    /**
     * Monthly counts of new devices in the range. The map key is only the month number, so equal
     * months from different years merge. betweenMonth with reset counts whole month steps, so
     * start in January and end in April gives 3 entries: January, February, March.
     */
    public List<CountNewDeviceVO> countNewDevice(String operatorId, String address, DateTime startTime, DateTime endTime) {
        List<CountNewDeviceVO> countNewDeviceVOS = new ArrayList<>();
        TLambdaQueryWrapper<YxrDevice> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(DaoBase::getIsDeleted, 0);
        wrapper.eqNotEmpty(YxrDevice::getOperatorId, operatorId);
        wrapper.eqNotEmpty(YxrDevice::getAddress, address);
        wrapper.between(YxrDevice::getCreateTime, startTime, endTime);

        List<YxrDevice> devices = getBaseMapper().selectList(wrapper);
        Map<String, List<YxrDevice>> timeMap = devices.stream().collect(Collectors.groupingBy(x -> DateUtil.format(x.getCreateTime(), "MM")));
        int months = Math.toIntExact(DateUtil.betweenMonth(startTime, endTime, true));
        for (int i = 0; i < months; i++) {
            CountNewDeviceVO countNewDeviceVO = new CountNewDeviceVO();
            String time = DateUtil.format(DateUtil.offsetMonth(startTime, i), "MM");
            countNewDeviceVO.setNum(0);
            List<YxrDevice> deviceList = timeMap.get(time);
            // A leading zero is stripped: "01" becomes "1", while "10" and "12" stay as they are.
            countNewDeviceVO.setDay(StrUtil.startWith(time, "0") ? time.replace("0", "") : time);
            if (CollUtil.isNotEmpty(deviceList)) {
                countNewDeviceVO.setNum(deviceList.size());
            }
            countNewDeviceVOS.add(countNewDeviceVO);
        }
        return countNewDeviceVOS;
    }

    /**
     * Returns the org or station ids that have at least one source-2 device; the mapper picks the
     * column by type. An empty list returns an empty list without querying.
     */
    public List<String> selOldId(List<String> ids, String type) {
        if (CollUtil.isEmpty(ids)) {
            return new ArrayList<>();
        }

        QueryWrapper<YxrDevice> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("data_record_source", 2);
        if (Objects.equals(type, "org")) {
            wrapper.in("org_id", ids);
            wrapper.groupBy("org_id");
        }
        if (Objects.equals(type, "station")) {
            wrapper.in("station_id", ids);
            wrapper.groupBy("station_id");
        }
        return getBaseMapper().selOldId(wrapper, type);
    }

    /**
     * Assigns one worker to each device in a comma-separated id list; every id must exist.
     */
    public void upWorkers(String id, String workerId) {
        String[] split = id.split(",");
        for (String s : split) {
            YxrDevice byId = this.getById(s);
            ValidatorTrue.apiTrue(byId == null, "设备不存在");
            byId.setWorkersId(workerId);
            this.updateById(byId);
        }
    }
    /**
     * The "-S" variants are checked before their base names because "A01-S" also contains "A01";
     * for example "A01-S" → "A01S", "OM-LY" → "LY", and no match → "".
     */
    public String getTypeName(String deviceType) {
        String type = "";
        if (StrUtil.contains(deviceType, "A01-S")) {
            type = "A01S";
        } else if (StrUtil.contains(deviceType, "A01")) {
            type = "A01";
        } else if (StrUtil.contains(deviceType, "C03-S")) {
            type = "C03S";
        } else if (StrUtil.contains(deviceType, "C03")) {
            type = "C03";
        } else if (StrUtil.contains(deviceType, "B02")) {
            type = "B02";
        } else if (StrUtil.contains(deviceType, "LY")) {
            type = "LY";
        }
        return type;
    }


    /**
     * Builds uppercase pinyin + type + number zero-padded to length. Example: "abc", "LY", "42", 5
     * → "ABCLY00042". A longer number would be cut to its last digits by padPre, so the branch
     * below removes the padded part and appends the full number: "123456" → "ABCLY123456".
     */
    public String getUid(String no, String deviceType, String cityPinyin, Integer length) {
        String uid = StrUtil.swapCase(cityPinyin) + this.getTypeName(deviceType);
        uid += StrUtil.padPre(no, length, "0");
        if (no.length() > length) {
            uid = StrUtil.subPre(uid, uid.length() - length) + no;
        }
        return uid;
    }

    /**
     * Sets a new status, which must be a numeric string. A different non-empty station moves the
     * device with its channel and org and increments freeze_size; empty address fields leave the
     * stored ones as they are.
     */
    public void upStatus(UpDeviceStatusDTO upStatusDTO) {
        YxrDevice byId = this.getById(upStatusDTO.getId());
        byId.setStatus(Integer.valueOf(upStatusDTO.getStatus()));
        if(StrUtil.isNotEmpty(upStatusDTO.getStationId()) && !Objects.equals(upStatusDTO.getStationId(), byId.getStationId())){
            byId.setFreezeSize(byId.getFreezeSize() + 1);
            byId.setChannelId(upStatusDTO.getChannelId());
            byId.setOrgId(upStatusDTO.getOrgId());
            byId.setStationId(upStatusDTO.getStationId());
        }
        if(StrUtil.isNotEmpty(upStatusDTO.getAddress())){
            byId.setAddress(upStatusDTO.getAddress());
        }
        if(StrUtil.isNotEmpty(upStatusDTO.getDetailAddress())){
            byId.setDetailAddress(upStatusDTO.getDetailAddress());
        }
        updateById(byId);
        // Runs after the device update and deactivates any active QR record with this operator and
        // uid by setting its status from 1 to 0.
        yxrDeviceEwmMapper.update(null,new UpdateWrapper<YxrDeviceEwm>().set("status",0).eq("is_deleted",0).eq("operator_id",byId.getOperatorId()).eq("status",1).eq("uid",byId.getUid()));
    }

    /**
     * Returns the mapper's highest count for this type; getLyDeviceUid adds 1 to it, so a null
     * result would fail on unboxing.
     */
    public Integer byTypeCountMax(String typeName, String typeId, String operatorId) {
        return getBaseMapper().byTypeCountMax(typeName, typeId, operatorId);
    }

    /**
     * Exports only the rows of the given page, which devicePage fills and enriches. Code values
     * are replaced with labels, and any code not listed keeps the copied raw value. status,
     * dataRecordSource, isBd and maintenanceStatus must be non-null. The file is written as xls to
     * a random upload path, and its HTTP path is returned.
     */
    public String exportDevice(Page<DevicePageVo> page, DevicePageDTO devicePageDTO, String operatorId) {
        devicePage(page,devicePageDTO, operatorId);
        List<DevicePageVo> records = page.getRecords();
        List<ExportDevicePageVo> list = new LinkedList<>();
        for (DevicePageVo record : records) {
            ExportDevicePageVo exportDevicePageVo = BeanUtil.copyProperties(record, ExportDevicePageVo.class);
            if (record.getStatus().equals("0")){
                exportDevicePageVo.setStatus("离线");
            }
            if (record.getStatus().equals("1")){
                exportDevicePageVo.setStatus("在线");
            }
            if (record.getStatus().equals("2")){
                exportDevicePageVo.setStatus("冻结");
            }
            if (record.getDataRecordSource().equals("1")){
                exportDevicePageVo.setDataRecordSource("普通设备");
            }
            if (record.getDataRecordSource().equals("2")){
                exportDevicePageVo.setDataRecordSource("iot设备");
            }
            if (record.getDataRecordSource().equals("3")){
                exportDevicePageVo.setDataRecordSource("虚拟设备");
            }
            if (record.getIsBd().equals("0")){
                exportDevicePageVo.setIsBd("未激活");
            }
            if (record.getIsBd().equals("1")){
                exportDevicePageVo.setIsBd("已激活");
            }
            if (record.getMaintenanceStatus().equals("0")){
                exportDevicePageVo.setMaintenanceStatus("正常");
            }
            if (record.getMaintenanceStatus().equals("1")){
                exportDevicePageVo.setMaintenanceStatus("待维护");
            }
            list.add(exportDevicePageVo);
        }
        FileUploadPath fileUploadPath = FileUploadPath.random("xls");
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ExportDevicePageVo.class)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(24))
                .registerWriteHandler(new CustomCellWriteHandler())
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 24, (short)20))
                .sheet("设备表 " + devicePageDTO.getMonth())
                .doWrite(list);
        return fileUploadPath.getHttpPath();
    }

    /**
     * The QR image is fetched for the device uid before the existence check. A record is created
     * only when none exists for this uid and operator, with type "OM-LY" (the same type id
     * getLyDeviceUid counts) and status 1, which upStatus later resets to 0.
     */
    static void saveDeviceEwm(YxrDevice yxrDevice, String lyDeviceUid, YxrDeviceEwmService ewmService, WeixinMiniService weixinMiniService, String operatorId, String address) {
        FileUploadPath qrCode = weixinMiniService.getQrCode(yxrDevice.getUid());
        YxrDeviceEwm one = ewmService.getOne(new QueryWrapper<YxrDeviceEwm>().eq("uid", lyDeviceUid)
                .eq("operator_id", operatorId));
        if (one == null) {
            one = new YxrDeviceEwm();
            one.setUid(yxrDevice.getUid());
            ewmService.upPicSetUid(qrCode.getAbsolutePath(), one.getUid());
            one.setEwmPic(qrCode.getHttpPath());
            one.setDeviceTyoe("OM-LY");
            one.setAddress(address);
            one.setOperatorId(operatorId);
            one.setStatus(1);
            ewmService.saveOrUpdate(one);
        }
    }

    /**
     * Exposes the injected station service to other callers.
     */
    public YxrStationService getYxrStationService() {
        return yxrStationService;
    }
}
