/*
 * Adds judge-record reads to BaseMapper: a paged list and a detail read that share the same extra
 * inputs, and an app detail read that takes only the wrapper.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordDetailVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrJudgeRecordMapper extends BaseMapper<YxrJudgeRecord> {
    /**
     * groupType, max and min are bound apart from ew. max and min are boxed Integers, so null can
     * be passed for either.
     */
    Page<JudgeRecordPageVo> judgeRecordPage(Page<JudgeRecordPageVo> page, @Param("ew") TQueryWrapper<YxrJudgeRecord> ew, @Param("groupType") String groupType, @Param("max") Integer max, @Param("min") Integer min);

    /**
     * Returns a single row, so the wrapper must narrow the result to at most one match.
     */
    JudgeRecordDetailVo judgeRecordDetail(@Param("ew") TQueryWrapper<YxrJudgeRecord> ew, @Param("groupType") String groupType, @Param("max") Integer max, @Param("min") Integer min);

    /**
     * Unlike judgeRecordDetail, this takes no groupType, max or min, only the wrapper.
     */
    JudgeRecordDetailVo appJudgeRecordDetail(@Param("ew") TQueryWrapper<YxrJudgeRecord> ew);
}
