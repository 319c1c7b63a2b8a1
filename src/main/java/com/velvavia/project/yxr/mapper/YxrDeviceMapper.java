/*
 * Serves device rows through MyBatis-Plus, adding paged listings, a detail read, grouped counts,
 * monthly value lists and two lookups to BaseMapper's CRUD. Wrapper filters are bound as ew, and
 * extra inputs are bound as separate named parameters.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.vo.DeviceValueVo;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrDeviceMapper extends BaseMapper<YxrDevice> {
    /**
     * isSj is a primitive int, so it must always be passed. It is bound beside the wrapper
     * together with userId.
     */
    Page<DevicePageVo> devicePage(Page<DevicePageVo> page, @Param("ew") TQueryWrapper<YxrDevice> ew, @Param("isSj") int isSj, @Param("userId") String userId);

    List<RegionOilRankListVo> regionGroupCountDevice(@Param("ew") QueryWrapper<YxrDevice> ew);

    List<RegionOilRankListVo> operatorGroupCountDevice(@Param("ew") QueryWrapper<YxrDevice> ew);

    /**
     * Takes no wrapper, only three bound strings. The Integer return can be null when no row is
     * found, so check it before unboxing.
     */
    Integer byTypeCountMax(@Param("typeName") String typeName, @Param("typeId") String typeId, @Param("operatorId") String operatorId);

    Page<DevicePageVo> clearingUserDevicePage(@Param("ew") TQueryWrapper<YxrDevice> ew, Page<DevicePageVo> page);

    /**
     * Returns one DevicePageVo, so the wrapper must narrow the result to at most one row; MyBatis
     * raises an error on more.
     */
    DevicePageVo deviceDetail(@Param("ew") TQueryWrapper<YxrDevice> ew, @Param("isSj") int isSj);

    /**
     * Returns bare string values, and type is bound apart from the plain QueryWrapper.
     */
    List<String> selOldId(@Param("ew") QueryWrapper<YxrDevice> ew, @Param("type") String type);

    /**
     * Takes only the month string and no wrapper, so the month is the only input the caller
     * controls.
     */
    List<DeviceValueVo> countMonthOil(@Param("month") String month);

    List<DeviceValueVo> countMonthNum(@Param("month") String month);
}
