/*
 * Reads the judge-group decision rows for one review record, leaving out soft-deleted rows.
 * JudgeGroupService writes these rows through the inherited save and update methods.
 */
package com.velvavia.project.yxr.services.judge;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrJudgeGroupRecordMapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupRecord;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 审核组审核记录
 *
 */
@Service
public class JudgeGroupRecordService extends ServiceImpl<YxrJudgeGroupRecordMapper, YxrJudgeGroupRecord> {

    /**
     * 通过审核记录id查询审核记录
     * @param id
     * @return
     */
    public List<YxrJudgeGroupRecord> selByRecordId(String id) {
        QueryWrapper<YxrJudgeGroupRecord> wrapper = new TQueryWrapper<>();
        // Rows with is_deleted 1 are soft-deleted, so only live entries are returned. An unknown
        // id gives an empty list.
        wrapper.eq("is_deleted", 0);
        wrapper.eq("record_id", id);
        return baseMapper.selectList(wrapper);
    }

}
