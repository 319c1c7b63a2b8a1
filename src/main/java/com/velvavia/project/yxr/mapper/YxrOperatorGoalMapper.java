/*
 * Maps YxrOperatorGoal rows and, besides the inherited CRUD, offers a single sum query.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorGoal;

import org.apache.ibatis.annotations.Param;

public interface YxrOperatorGoalMapper extends BaseMapper<YxrOperatorGoal> {

    /**
     * The aggregate over the rows matched by ew comes back as a String, not a numeric type.
     */
    String sum(@Param("ew") TQueryWrapper<YxrOperatorGoal> wrapper);
}
