/*
 * Lists user return records a page at a time and saves them. Paging filters on the yurr. alias
 * used by the mapper's returnRecordPage query, and the newest records come first.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrUserReturnRecordMapper;
import com.velvavia.project.yxr.pojos.dao.YxrUserReturnRecord;
import com.velvavia.project.yxr.pojos.dto.ReturnRecordPageDTO;
import com.velvavia.project.yxr.pojos.dto.ReturnRecordSaveDTO;
import com.velvavia.project.yxr.pojos.vo.ReturnRecordPageVo;

import org.springframework.stereotype.Service;

/**
 * 用户回退记录
 */
@Service
public class YxrUserReturnRecordService extends ServiceImpl<YxrUserReturnRecordMapper, YxrUserReturnRecord> {
    /**
     * The creator id is supplied separately from the DTO filters, so callers can limit results to
     * records created by one user.
     */
    public void returnRecordPage(String createId, ReturnRecordPageDTO dto, Page<ReturnRecordPageVo> pageVoPage) {
        TQueryWrapper<YxrUserReturnRecord> recordTQueryWrapper = new TQueryWrapper<>();

        recordTQueryWrapper.eq("yurr.is_deleted", 0);
        recordTQueryWrapper.eqNotEmpty("yurr.create_id", createId);
        recordTQueryWrapper.eqNotEmpty("yurr.id", dto.getId());
        recordTQueryWrapper.eqNotEmpty("yurr.operator_id", dto.getOperatorId());
        recordTQueryWrapper.eqNotEmpty("yurr.user_id", dto.getUserId());
        recordTQueryWrapper.eqNotEmpty("yurr.type", dto.getType());
        recordTQueryWrapper.orderByDesc("yurr.create_time");

        // Results are written into pageVoPage, so the method itself returns nothing.
        baseMapper.returnRecordPage(recordTQueryWrapper, pageVoPage);
    }

    /**
     * 保存回退记录
     *
     * @param dto
     */
    public void returnRecordSave(ReturnRecordSaveDTO dto, String createId) {
        // The caller's createId replaces any creator in the DTO; saveOrUpdate uses the copied id
        // to choose between insert and update.
        YxrUserReturnRecord userReturnRecord = BeanUtil.copyProperties(dto, YxrUserReturnRecord.class);
        userReturnRecord.setCreateId(createId);
        this.saveOrUpdate(userReturnRecord);
    }
}
