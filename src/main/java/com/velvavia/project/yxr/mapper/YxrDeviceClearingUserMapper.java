/*
 * Adds one paged listing of device clearing users to BaseMapper. It takes a plain QueryWrapper
 * under ew, and MyBatis-Plus finds the Page by its type even though it comes second.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceClearingUser;
import com.velvavia.project.yxr.pojos.vo.device.DeviceClearingUserPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrDeviceClearingUserMapper extends BaseMapper<YxrDeviceClearingUser> {
    Page<DeviceClearingUserPageVo> selDeviceClearingUserPage(@Param("ew") QueryWrapper<YxrDeviceClearingUser> ew, Page<DeviceClearingUserPageVo> page);
}
