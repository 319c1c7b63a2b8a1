/*
 * Adds a paged install-record listing to BaseMapper's CRUD. ew carries the filters, and the Page
 * carries page number and size in and the rows and total out.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceInstall;
import com.velvavia.project.yxr.pojos.vo.device.DeviceInstallPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrDeviceInstallMapper extends BaseMapper<YxrDeviceInstall> {
    Page<DeviceInstallPageVo> installRecordPage(Page<DeviceInstallPageVo> page, @Param("ew") TQueryWrapper<YxrDeviceInstall> ew);
}
