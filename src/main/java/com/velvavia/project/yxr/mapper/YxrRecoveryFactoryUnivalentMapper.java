/*
 * Maps YxrRecoveryFactoryUnivalent rows and adds one list query that shapes its results as
 * FactoryUnivalentVo instead of the entity.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryUnivalent;
import com.velvavia.project.yxr.pojos.vo.visual.FactoryUnivalentVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrRecoveryFactoryUnivalentMapper extends BaseMapper<YxrRecoveryFactoryUnivalent> {


    /**
     * The list is unpaged, so every row matching the ew conditions is returned at once.
     */
    List<FactoryUnivalentVo> selList(@Param("ew") TQueryWrapper<YxrRecoveryFactoryUnivalent> wrapper);
}
