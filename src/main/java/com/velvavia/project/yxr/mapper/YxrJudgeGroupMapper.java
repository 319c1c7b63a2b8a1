/*
 * Adds one lookup to BaseMapper that returns plain strings. Its QueryWrapper is typed on
 * YxrJudgeGroupUser rather than YxrJudgeGroup, so its conditions use group-user columns.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroup;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrJudgeGroupMapper extends BaseMapper<YxrJudgeGroup> {
    List<String> byUserIdSelGroup(@Param("ew") QueryWrapper<YxrJudgeGroupUser> ew);
}
