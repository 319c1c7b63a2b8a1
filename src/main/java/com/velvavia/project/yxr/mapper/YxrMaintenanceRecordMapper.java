/*
 * Declares MyBatis-Plus database access for maintenance records: the inherited BaseMapper CRUD on
 * YxrMaintenanceRecord plus two paged listings and a monthly count. Each custom query takes a
 * TQueryWrapper under the parameter name ew, the name MyBatis-Plus uses for wrapper conditions,
 * and the paged queries also take a userId.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrMaintenanceRecord;
import com.velvavia.project.yxr.pojos.vo.maintenance.MaintenanceRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthMaintenanceVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrMaintenanceRecordMapper extends BaseMapper<YxrMaintenanceRecord> {

    /**
     * Fills and returns the given Page with MaintenanceRecordPageVo rows selected by the ew
     * conditions and the userId parameter.
     */
    Page<MaintenanceRecordPageVo> recordPage(Page<MaintenanceRecordPageVo> page,
                                             @Param("ew") TQueryWrapper<YxrMaintenanceRecord> wrapper,
                                             @Param("userId") String userId);

    /**
     * Has the same parameters and row type as recordPage but is bound to its own statement, so the
     * two listings can filter or shape rows differently.
     */
    Page<MaintenanceRecordPageVo> appRecordPage(Page<MaintenanceRecordPageVo> page,
                                                @Param("ew") TQueryWrapper<YxrMaintenanceRecord> wrapper,
                                                @Param("userId") String userId);

    /**
     * Takes no Page, so every row grouped by the ew conditions comes back in one list of
     * VisualCountMonthMaintenanceVo.
     */
    List<VisualCountMonthMaintenanceVo> countMonthMaintenance(@Param("ew") TQueryWrapper<YxrMaintenanceRecord> ew);
}
