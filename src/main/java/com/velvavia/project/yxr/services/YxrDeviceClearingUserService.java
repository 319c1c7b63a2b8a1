/*
 * Manages which users are linked to which devices as clearing users, soft-deleting links by
 * setting is_deleted to 1 rather than removing rows. addUser inserts the links, taking each row's
 * operator from the device record. delUser hides them. The page, per-user and per-device queries
 * read only rows whose is_deleted is 0.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrDeviceClearingUserMapper;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceClearingUser;
import com.velvavia.project.yxr.pojos.dto.device.DeviceClearingUserPageDTO;
import com.velvavia.project.yxr.pojos.vo.device.DeviceClearingUserPageVo;
import com.velvavia.util.service.TsServiceBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 设备理赔人信息，关联用户表(YxrDeviceClearingUser)表服务层
 *
 */
@Service
public class YxrDeviceClearingUserService extends TsServiceBase<YxrDeviceClearingUserMapper, YxrDeviceClearingUser> {


    /**
     * Links every listed device to every listed user, so "d1,d2" with "u1,u2" gives up to four
     * rows; synchronized makes concurrent calls on this bean wait their turn, so two calls cannot
     * both miss the lookup below and insert the same pair.
     */
    public synchronized void addUser(String deviceId, String userId, Integer type, String operatorId) {
        String[] split = deviceId.split(",");
        YxrDeviceService deviceService = SpringUtil.getBean(YxrDeviceService.class);
        for (String device : split) {
            String[] userList = userId.split(",");
            for (String user : userList) {
                YxrDevice byId = deviceService.getById(device);

                // A row is written only when no live link with the same device, type, operator and
                // user exists, so repeating a call adds nothing for pairs already present.
                YxrDeviceClearingUser one = getOne(new QueryWrapper<YxrDeviceClearingUser>().eq("is_deleted", 0).eq("device_id", device).eq("type", type)
                        .eq("operator_id", byId.getOperatorId()).eq("user_id", user));
                if (one == null) {
                    YxrDeviceClearingUser yxrDeviceClearingUser = new YxrDeviceClearingUser();
                    yxrDeviceClearingUser.setDeviceId(device);
                    yxrDeviceClearingUser.setUserId(user);
                    yxrDeviceClearingUser.setType(type);
                    yxrDeviceClearingUser.setOperatorId(byId.getOperatorId());
                    save(yxrDeviceClearingUser);
                }
            }
        }

    }

    /**
     * Takes comma-separated row ids and flags them deleted in a single update; the rows stay in
     * the table.
     */
    public void delUser(String ids) {
        String[] split = ids.split(",");
        update(new UpdateWrapper<YxrDeviceClearingUser>().set("is_deleted", 1).in("id", Arrays.asList(split)));
    }

    /**
     * The ydcu and cu prefixes are aliases resolved in the mapper's SQL, with cu supplying the
     * name and phone columns matched by the DTO's keyword; results are written into the page
     * object passed in.
     */
    public void selDeviceClearingUserPage(DeviceClearingUserPageDTO dto, Page<DeviceClearingUserPageVo> objectPage) {

        TQueryWrapper<YxrDeviceClearingUser> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("ydcu.is_deleted", 0);
        queryWrapper.eq("ydcu.device_id", dto.getDeviceId());
        queryWrapper.eq("ydcu.type", dto.getType());
        queryWrapper.eqNotEmpty("ydcu.operator_id", dto.getOperatorId());
        queryWrapper.orderByDesc("ydcu.create_time");
        dto.likeColumns(queryWrapper, "cu.name", "cu.phone");
        getBaseMapper().selDeviceClearingUserPage(queryWrapper, objectPage);

    }

    /**
     * Returns the matching live rows themselves, not a number, so callers count them by taking the
     * list's size.
     */
    public List<YxrDeviceClearingUser> byUserCount(String userId, String operatorId, Integer type) {
        QueryWrapper<YxrDeviceClearingUser> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        queryWrapper.eq("user_id", userId);
        queryWrapper.eq("type", type);
        queryWrapper.eq("operator_id", operatorId);
        return getBaseMapper().selectList(queryWrapper);
    }

    public List<YxrDeviceClearingUser> byDeviceList(List<String> deviceIds) {
        // A null or empty id list returns an empty list without querying, which also avoids
        // building an empty IN clause.
        if (CollUtil.isEmpty(deviceIds)) {
            return new ArrayList<>();
        }
        return getBaseMapper().selectList(new QueryWrapper<YxrDeviceClearingUser>().eq("is_deleted", 0).in("device_id", deviceIds));
    }
}
