/*
 * Reads recovery factories through MyBatis-Plus: the inherited CRUD, an unpaged filtered list and
 * two paged listings keyed by a month and a year. Unlike several mappers here, the wrapper comes
 * before the Page argument. MyBatis-Plus pagination finds the Page by its type, not its position.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactory;
import com.velvavia.project.yxr.pojos.vo.factory.FactoryMonthPageVo;
import com.velvavia.project.yxr.pojos.vo.factory.RecoveryFactoryPageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrRecoveryFactoryMapper extends BaseMapper<YxrRecoveryFactory> {

    /**
     * The month and year are plain Strings passed by name alongside the ew conditions. The given
     * Page is filled with RecoveryFactoryPageVo rows.
     */
    Page<RecoveryFactoryPageVo> factoryPage(@Param("ew") TQueryWrapper<YxrRecoveryFactory> wrapper,
                                            Page<RecoveryFactoryPageVo> page,
                                            @Param("month") String month,
                                            @Param("year") String year);

    /**
     * Returns an unpaged list of entities matching ew. YxrRecoveryFactoryUnivalentMapper has a
     * method of the same name with a different row type.
     */
    List<YxrRecoveryFactory> selList(@Param("ew") TQueryWrapper<YxrRecoveryFactory> wrapper);

    /**
     * Takes the same inputs as factoryPage but yields FactoryMonthPageVo rows.
     */
    Page<FactoryMonthPageVo> factoryMonthPage(@Param("ew") TQueryWrapper<YxrRecoveryFactory> wrapper,
                                              Page<FactoryMonthPageVo> page,
                                              @Param("month") String month,
                                              @Param("year") String year);
}
