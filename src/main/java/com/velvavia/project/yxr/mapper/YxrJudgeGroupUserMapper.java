/*
 * Adds one paged listing of judge group users to BaseMapper, with rows typed as
 * JudgeGroupUserPageVo from a services package. ew holds the filters, and MyBatis-Plus finds the
 * Page, which comes second, by its type.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupUser;
import com.velvavia.project.yxr.services.judge.JudgeGroupUserPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrJudgeGroupUserMapper extends BaseMapper<YxrJudgeGroupUser> {
    Page<JudgeGroupUserPageVo> judgeGroupUserPage(@Param("ew") TQueryWrapper<YxrJudgeGroupUser> ew, Page<JudgeGroupUserPageVo> page);
}
