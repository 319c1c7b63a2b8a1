/*
 * Adds an unpaged list of judge group records to BaseMapper. The QueryWrapper is typed on the
 * result type JudgeGroupRecordListVo rather than on an entity.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupRecord;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeGroupRecordListVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrJudgeGroupRecordMapper extends BaseMapper<YxrJudgeGroupRecord> {
    List<JudgeGroupRecordListVo> selList(@Param("ew") QueryWrapper<JudgeGroupRecordListVo> ew);
}
