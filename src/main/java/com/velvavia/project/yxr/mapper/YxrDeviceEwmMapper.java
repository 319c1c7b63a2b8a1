/*
 * Adds to BaseMapper a paged and an unpaged listing of YxrDeviceEwm rows plus one device count,
 * each filtered through an ew wrapper.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.vo.device.AppCountDeviceVo;
import com.velvavia.project.yxr.pojos.vo.device.DeviceEwmListVo;
import com.velvavia.project.yxr.pojos.vo.device.DeviceEwmPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrDeviceEwmMapper extends BaseMapper<YxrDeviceEwm> {
    Page<DeviceEwmPageVo> page(Page<DeviceEwmPageVo> page, @Param("ew") TQueryWrapper<YxrDeviceEwm> ew);

    /**
     * The wrapper is typed on YxrDevice, not YxrDeviceEwm, so its conditions use device columns,
     * and a single AppCountDeviceVo comes back.
     */
    AppCountDeviceVo countDeviceNum(@Param("ew") TQueryWrapper<YxrDevice> ew);

    List<DeviceEwmListVo> selList(@Param("ew") TQueryWrapper<YxrDeviceEwm> ew);
}
