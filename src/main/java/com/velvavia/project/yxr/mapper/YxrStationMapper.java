/*
 * Maps YxrStation rows and adds three queries: a paged station listing, a per-region count and a
 * device lookup that returns a YxrDevice.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.vo.station.StationPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.StationCountVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrStationMapper extends BaseMapper<YxrStation> {

    /**
     * The Page argument comes first, then the ew conditions. The Page is filled with StationPageVo
     * rows.
     */
    Page<StationPageVo> stationPage(Page<StationPageVo> stationPage,
                                    @Param("ew") TQueryWrapper<YxrStation> wrapper);

    /**
     * Besides the ew conditions, it takes a String passed under the name sql, and returns
     * StationCountVo rows.
     */
    List<StationCountVo> countRegionStation(@Param("ew") TQueryWrapper<YxrStation> wrapper,
                                            @Param("sql") String sql);

    /**
     * Returns a YxrDevice, not a station, found by the uid and operatorId parameters.
     */
    YxrDevice getByDeviceUid(@Param("uid") String uid,
                                   @Param("operatorId") String operatorId);
}
