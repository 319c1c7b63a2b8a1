/*
 * Handles review records: paged and detail queries, saving, withdrawal, and approval through
 * judge. The queries build a TQueryWrapper over aliased columns and pass it, together with the max
 * and min of the configured judge sizes, to custom mapper SQL. judge turns an approved record into
 * domain rows according to its group type. For org/oldOrg it creates a user account plus stations
 * and devices from the JSON body. For station/oldStation it creates a station and its devices, and
 * for device it creates a device. It writes the created ids back onto the record. All of judge
 * runs in one transaction.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrJudgeGroupRecordMapper;
import com.velvavia.project.yxr.mapper.YxrJudgeRecordMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupRecord;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeRecordEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeRecordPageDTO;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeGroupRecordListVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordDetailVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordPageVo;
import com.velvavia.project.yxr.services.judge.JudgeGroupRecordService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.services.wx.WeixinMiniService;
import com.velvavia.util.exception.ApiException;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 审核记录 服务类
 */
@Service
public class JudgeRecordService extends ServiceImpl<YxrJudgeRecordMapper, YxrJudgeRecord> {

    @Resource
    CoreUserService coreUserService;

    @Resource
    YxrStationService yxrStationService;

    @Resource
    YxrDeviceService yxrDeviceService;

    @Resource
    JudgeGroupRecordService judgeGroupRecordService;

    /**
     * Used only by judgeRecordDetail to load the per-group review history of one record.
     */
    @Resource
    YxrJudgeGroupRecordMapper yxrJudgeGroupRecordMapper;

    @Resource
    WeixinMiniService weixinMiniService;
    @Resource
    YxrDeviceEwmService yxrDeviceEwmService;

    /**
     * 分页查询
     *
     * @param objectPage 分页参数
     * @param dto        dto
     */
    public void judgeRecordPage(Page<JudgeRecordPageVo> objectPage, JudgeRecordPageDTO dto, List<String> judgeSizes) {
        // CollUtil compares the strings lexicographically, not numerically. For ["2","10"], max is
        // "2" and min is "10", which become 2 and 10 after Integer.valueOf.
        String max = CollUtil.max(judgeSizes);
        String min = CollUtil.min(judgeSizes);
        final TQueryWrapper<YxrJudgeRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("yjr.is_deleted", 0);
        wrapper.eqNotEmpty("yjg.id", dto.getJudgeGroup());
        // Status filter "1" matches status 1 at either the max or the min judge size. Wrapping the
        // or() inside and(...) keeps it from splitting the other conditions.
        if (StrUtil.equals(dto.getStatus(), "1")) {
            wrapper.and(q -> {
                q
                        .eq("yjr.judge_size", max)
                        .eq("yjr.status", 1)
                        .or()
                        .eq("yjr.judge_size", min)
                        .eq("yjr.status", 1);
            });
        } else if (StrUtil.equals(dto.getStatus(), "0")) {
            wrapper.eq("yjr.status", 0);
        } else if (StrUtil.equals(dto.getStatus(), "3")) {
            wrapper.eq("yjr.status", 3);
        }
        // Status -1 is excluded whatever status filter was chosen.
        wrapper.ne("yjr.status", -1);
        wrapper.eqNotEmpty("yjr.operator_id", dto.getOperatorId());
        // The filter value "station" also matches "oldStation" records; any other non-empty value
        // must match exactly.
        if (StrUtil.isNotEmpty(dto.getGroupType()) && Objects.equals(dto.getGroupType(), "station")) {
            wrapper.in("yjr.group_type", "station", "oldStation");
        } else {
            wrapper.eqNotEmpty("yjr.group_type", dto.getGroupType());
        }
        wrapper.eqNotEmptyLike("yjr.address", dto.getAddress());
        wrapper.orderByDesc("yjr.create_time");
        dto.likeColumns(wrapper, "yjr.name", "yjr.phone", "yjr.address", "yjr.detail_address");
        // Grouping by record id keeps one row per record when the mapper's joined rows would
        // repeat it.
        wrapper.groupBy("yjr.id");
        // The method returns nothing; callers read the results from objectPage after this call.
        baseMapper.judgeRecordPage(objectPage, wrapper, dto.getGroupType(), Integer.valueOf(max), Integer.valueOf(min));
    }

    /**
     * 审核入口
     *
     * @param byId
     */
    @Transactional(rollbackFor = Exception.class)
    public void judge(YxrJudgeRecord byId) {
        // 注册账号
        if (Objects.equals(byId.getGroupType(), "org") || Objects.equals(byId.getGroupType(), "oldOrg")) {
            // The new user id is stored on the record immediately through updateById. resultsId is
            // set afterwards and saved by the final update. Any exception rolls back the user and
            // everything created after it.
            CoreUser user = coreUserService.addUser(byId);
            byId.setGroupTypeId(user.getId());
            this.updateById(byId);
            byId.setResultsId(user.getId());
            if (StrUtil.isNotEmpty(byId.getJsonBody())) {
                List<YxrDevice> yxrDevices;
                if (Objects.equals(byId.getGroupType(), "oldOrg")) {
                    // For oldOrg, a uid derived from the address and operator is passed to
                    // addJsonStation. A QR code is then saved for each device it returns.
                    String lyDeviceUid = yxrDeviceService.getLyDeviceUid(byId.getAddress(), byId.getOperatorId());
                    yxrDevices = yxrStationService.addJsonStation(byId.getJsonBody(), user, byId.getCreateId(), byId.getGroupType(), lyDeviceUid);
                    for (YxrDevice yxrDevice : yxrDevices) {
                        saveOldDeviceEwm(byId, lyDeviceUid, yxrDevice);
                    }
                } else {
                    yxrDevices = yxrStationService.addJsonStation(byId.getJsonBody(), user, byId.getCreateId(), byId.getGroupType(), "");
                }
                // The batch save is skipped when no devices were produced.
                if (CollUtil.isNotEmpty(yxrDevices)) {
                    yxrDeviceService.saveOrUpdateBatch(yxrDevices);
                }
            }
        }
        // station 归属ID
        if (Objects.equals(byId.getGroupType(), "station") || Objects.equals(byId.getGroupType(), "oldStation")) {
            YxrDevice yd = new YxrDevice();
            YxrStation station = null;
            // For oldStation, a device carrying the fetched uid is passed to addStation and gets a
            // QR code; for station, null is passed instead.
            if (Objects.equals(byId.getGroupType(), "oldStation")) {
                String lyDeviceUid = yxrDeviceService.getLyDeviceUid(byId.getAddress(), byId.getOperatorId());
                yd.setUid(lyDeviceUid);
                station = yxrStationService.addStation(byId, yd);
                saveOldDeviceEwm(byId, lyDeviceUid, yd);
            } else {
                station = yxrStationService.addStation(byId, null);

            }
            // The station id becomes both groupTypeId and resultsId before devices from the JSON
            // body are attached to it.
            byId.setGroupTypeId(station.getId());
            byId.setResultsId(station.getId());
            // 添加设备
            yxrDeviceService.addJsonDevice(byId.getJsonBody(), station);
        }
        // 设备
        if (Objects.equals(byId.getGroupType(), "device")) {
            yxrDeviceService.addDevice(byId);
        }
        // This single update saves the ids set in every branch. A group type that matches no
        // branch only rewrites the record as given.
        this.updateById(byId);

    }

    /**
     * 保存设备二维码
     *
     * @param byId         byId
     * @param lyDeviceUid  lyDeviceUid
     * @param yxrDevice yxrDevice
     */
    private void saveOldDeviceEwm(YxrJudgeRecord byId, String lyDeviceUid, YxrDevice yxrDevice) {
        // Passes this service's injected beans into the static helper on YxrDeviceService.
        YxrDeviceService.saveDeviceEwm(yxrDevice, lyDeviceUid, yxrDeviceEwmService, weixinMiniService, byId.getOperatorId(), byId.getAddress());
    }

    /**
     * 审核记录保存
     *
     * @param dto    dto
     * @param userId userId
     */
    public void saveJudgeRecord(JudgeRecordEditDTO dto, String userId) {
        final YxrJudgeRecord yxrJudgeRecord = BeanUtil.copyProperties(dto, YxrJudgeRecord.class);
        // createId is overwritten with the caller even when updating an existing record.
        yxrJudgeRecord.setCreateId(userId);
        // Resubmitting an existing record without a status resets it to pending (0) and clears the
        // refusal note. A new record, or one with an explicit status, keeps the status from the
        // DTO.
        if (StrUtil.isNotEmpty(dto.getId()) && StrUtil.isEmpty(dto.getStatus())) {
            yxrJudgeRecord.setStatus(0);
            yxrJudgeRecord.setRefuseRemark("");
        }
        this.saveOrUpdate(yxrJudgeRecord);
    }

    /**
     * 撤回
     *
     * @param id id
     */
    public void customerUp(String id) {
        YxrJudgeRecord byId = this.getById(id);
        if (byId == null) {
            throw new ApiException("审核记录不存在");
        }
        List<YxrJudgeGroupRecord> yxrJudgeGroupRecords = judgeGroupRecordService.selByRecordId(id);
        // A record that already has any group review entry cannot be withdrawn.
        if (CollUtil.isNotEmpty(yxrJudgeGroupRecords)) {
            throw new ApiException("当前记录已被审核，不可撤回！");
        }
        // Withdrawal sets status 3 and resets judge size to 0.
        byId.setStatus(3);
        byId.setJudgeSize(0);
        updateById(byId);
    }

    /**
     * 详情
     *
     * @param id         id
     * @param judgeSizes judgeSizes
     * @return 审核记录详情
     */
    public JudgeRecordDetailVo judgeRecordDetail(String id, String groupType, List<String> judgeSizes) {
        // Uses the same lexicographic max/min as judgeRecordPage.
        String max = CollUtil.max(judgeSizes);
        String min = CollUtil.min(judgeSizes);
        final TQueryWrapper<YxrJudgeRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("yjr.is_deleted", 0);
        wrapper.eq("yjr.id", id);
        wrapper.groupBy("yjr.id");
        JudgeRecordDetailVo judgeRecordDetailVo = baseMapper.judgeRecordDetail(wrapper, groupType, Integer.valueOf(max), Integer.valueOf(min));
        if (judgeRecordDetailVo == null) {
            throw new ApiException("审核记录不存在");
        }
        // The group review history is ordered newest judge time first and attached to the detail.
        List<JudgeGroupRecordListVo> yxrJudgeGroupRecords = yxrJudgeGroupRecordMapper.selList(
                new QueryWrapper<JudgeGroupRecordListVo>()
                        .eq("yjgr.is_deleted", 0)
                        .eq("record_id", id)
                        .orderByDesc("yjgr.judge_time")
        );
        judgeRecordDetailVo.setJudgeGroupRecordListVos(yxrJudgeGroupRecords);
        return judgeRecordDetailVo;


    }
}
