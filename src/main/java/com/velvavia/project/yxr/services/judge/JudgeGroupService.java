/*
 * Manages review groups, their members and a review chain in which each group has a numeric size
 * used as its level. Groups and members are deleted softly by setting is_deleted, and member
 * paging runs a joined query through the member service's mapper. judgeRecord moves a review
 * record along the chain: it takes the active group at the record's current level, then on
 * approval either moves the record to the group at the next level or finishes it, and on refusal
 * resets it. Each decision is also saved as a group-record row. Lookups by level use getOne, so
 * each level must match at most one live, enabled group.
 */
package com.velvavia.project.yxr.services.judge;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrJudgeGroupMapper;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroup;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupRecord;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupUser;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupPageDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupRecordEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupUserEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupUserPageDTO;
import com.velvavia.project.yxr.services.JudgeRecordService;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 *
 * 审核组
 */
@Service
public class JudgeGroupService extends ServiceImpl<YxrJudgeGroupMapper, YxrJudgeGroup> {

    @Resource
    JudgeGroupRecordService judgeGroupRecordService;

    @Resource
    JudgeGroupUserService judgeGroupUserService;

    @Resource
    JudgeRecordService judgeRecordService;

    /**
     * 分页获取审核组
     * @param page
     * @param dto
     */
    public void judgeGroupPage(Page<YxrJudgeGroup> page, JudgeGroupPageDTO dto) {
        TQueryWrapper<YxrJudgeGroup> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        // Groups are listed by ascending level, and groups at the same level newest first.
        wrapper.orderByAsc("size").orderByDesc("create_time");
        dto.likeColumns(wrapper, "name");
        // The results are written into the page object passed in, which is how the caller gets
        // them.
        this.page(page, wrapper);
    }

    /**
     * 添加或修改审核组
     * @param dto
     */
    public void judgeGroupEdit(JudgeGroupEditDTO dto) {
        YxrJudgeGroup yxrJudgeGroup = BeanUtil.copyProperties(dto, YxrJudgeGroup.class);
        // saveOrUpdate inserts when the copied id is empty or matches no row, and updates
        // otherwise, so one DTO serves both add and edit.
        this.saveOrUpdate(yxrJudgeGroup);
    }

    /**
     * 删除审核组
     * @param id
     */
    public void judgeGroupDel(String id) {
        // Soft delete. The is_deleted=0 condition makes a repeat call on a deleted group match
        // nothing, and the group's member rows are left as they are.
        this.update(new UpdateWrapper<YxrJudgeGroup>()
                .set("is_deleted", 1).eq("is_deleted",0).eq("id", id));
    }

    /**
     * 分页获取审核组内人员
     * @param page
     * @param dto
     */
    public void judgeGroupUserPage(Page<JudgeGroupUserPageVo> page, JudgeGroupUserPageDTO dto) {
        TQueryWrapper<YxrJudgeGroupUser> wrapper = new TQueryWrapper<>();
        // The yjgu and yjg aliases come from the mapper's joined SQL, and a row is kept only when
        // both are undeleted.
        wrapper.eq("yjgu.is_deleted", 0);
        wrapper.eq("yjg.is_deleted", 0);
        wrapper.eqNotEmpty("yjgu.group_id",dto.getGroupId());
        wrapper.eqNotEmpty("yjgu.operator_id",dto.getOperatorId());
        wrapper.orderByDesc("yjgu.create_time");
        dto.likeColumns(wrapper, "yjg.name", "cu.name");
        // The mapper fills page with JudgeGroupUserPageVo rows, and the caller reads the result
        // only through page.
        judgeGroupUserService.getBaseMapper().judgeGroupUserPage(wrapper,page);
    }

    /**
     * 添加或编辑审核组内人员
     * @param dto
     */
    public void judgeGroupUserEdit(JudgeGroupUserEditDTO dto) {
        YxrJudgeGroupUser yxrJudgeGroupUser = BeanUtil.copyProperties(dto, YxrJudgeGroupUser.class);
        // Looks for a live row with the same group and user for the duplicate check below. getOne
        // throws if several such rows already exist.
        YxrJudgeGroupUser one = judgeGroupUserService.getOne(new QueryWrapper<YxrJudgeGroupUser>().eq("is_deleted", 0)
                .eq("group_id", dto.getGroupId())
                .eq("user_id", dto.getUserId()));
        ValidatorTrue.apiTrue(one != null ,"请勿重复添加，当前审核组下该人员已存在！");
        judgeGroupUserService.saveOrUpdate(yxrJudgeGroupUser);
    }

    /**
     * 删除审核组内人员
     * @param id
     */
    public void judgeGroupUserDel(String id) {
        // Soft-deletes one member row. An id that is already deleted or unknown updates nothing.
        judgeGroupUserService.update(new UpdateWrapper<YxrJudgeGroupUser>()
                .set("is_deleted", 1).eq("id", id).eq("is_deleted",0));
    }


    /**
     * 审核记录同意或拒绝，关联审核组逻辑处理
     *
     * @param dto    审核记录内容
     * @param userId 用户id
     */
    public synchronized void judgeRecord(JudgeGroupRecordEditDTO dto, String userId) {
        // Callers are serialised by the synchronized lock on this bean within one process. The
        // level check below then rejects a second decision on a record that has already moved on.
        YxrJudgeRecord byId = judgeRecordService.getById(dto.getId());
        // Every decision overwrites the record's clearing config with the DTO's value, including a
        // refusal.
        byId.setClearingConfigId(dto.getClearingConfigId());
        Integer judgeSize = byId.getJudgeSize();
        YxrJudgeGroup yxrJudgeGroup = this.bySize(judgeSize);
        // No live, enabled group at the record's level means it was already decided. For example,
        // a refused record has level 0, which fails here unless some active group has level 0.
        if (yxrJudgeGroup == null || !Objects.equals(byId.getJudgeSize(), yxrJudgeGroup.getSize())) {
            throw new ApiException("当前记录已被审核");
        }
        YxrJudgeGroupRecord yxrJudgeGroupRecord = new YxrJudgeGroupRecord();
        // A status other than "1" or "2" leaves the review record unchanged, yet a group-record
        // row with no status is still saved below.
        if (Objects.equals(dto.getStatus(), "1")) {

            // Levels must be consecutive. With groups at levels 1 and 3, approving at level 1
            // finds no level-2 group and finishes the record at once.
            YxrJudgeGroup group = bySize(judgeSize + 1);
            // Clears any remark left by an earlier refusal.
            byId.setRefuseRemark("");
            if (group != null) {
                //存在下一级审核组时，审核记录流转到下一级
                byId.setJudgeSize(group.getSize());
            } else {
                //最后一个审核组同意，审核记录直接通过
                byId.setStatus(1);
                // Called with status already set to 1 and before updateById saves the record.
                judgeRecordService.judge(byId);
            }
            yxrJudgeGroupRecord.setStatus("finished");
            // Saves either the new level or the final approval.
            judgeRecordService.updateById(byId);
        } else if (Objects.equals(dto.getStatus(), "2")) {
            // A refusal must carry a reason, and the check runs before anything is changed.
            if (StrUtil.isEmpty(dto.getRefuseRemark())) {
                throw new ApiException("拒绝原因不能为空");
            }
            //拒绝原因直接存在审核内容上，审核记录关联的审核组直接清空
            byId.setRefuseRemark(dto.getRefuseRemark());
            // Level 0 detaches the record from the chain, so a later decision on it fails the
            // level check above.
            byId.setJudgeSize(0);
            byId.setStatus(3);
            judgeRecordService.updateById(byId);

            yxrJudgeGroupRecord.setStatus("refused");
            yxrJudgeGroupRecord.setRefuseRemark(dto.getRefuseRemark());
        }
        yxrJudgeGroupRecord.setRecordId(dto.getId());
        yxrJudgeGroupRecord.setJudgeUserId(userId);
        // The group recorded is the one at the level where the decision was made, not the next
        // group.
        yxrJudgeGroupRecord.setGroupId(yxrJudgeGroup.getId());
        yxrJudgeGroupRecord.setOperatorId(byId.getOperatorId());
        yxrJudgeGroupRecord.setJudgeTime(DateUtil.date());
        judgeGroupRecordService.save(yxrJudgeGroupRecord);
    }

    /**
     * 通过审核组id删除审核记录关联审核组记录
     * @param groupId
     * @param recordId
     */
    private void bySizeDel(String groupId, String recordId) {
        judgeGroupRecordService.update(new UpdateWrapper<YxrJudgeGroupRecord>()
                .set("is_deleted", 1)
                .eq("is_deleted", 0)
                .eq("record_id", recordId)
                .eq("group_id", groupId)
        );
    }

    /**
     * 通过审核等级查询审核组
     * @param judgeSize
     * @return
     */
    private YxrJudgeGroup bySize(Integer judgeSize) {
        // A disabled or deleted group is never returned, so records waiting at its level cannot be
        // decided.
        QueryWrapper<YxrJudgeGroup> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("is_use", 1);
        wrapper.eq("size", judgeSize);
        // Returns null when no group matches and throws when several do.
        return this.getOne(wrapper);
    }

    /**
     * 通过用户id查询group
     * @param id
     * @return
     */
    public List<String> byUserIdSelGroup(String id) {
        QueryWrapper<YxrJudgeGroupUser> wrapper = new QueryWrapper<>();
        wrapper.eq("yjgu.is_deleted", 0);
        wrapper.eq("yjg.is_deleted", 0);
        // Conditions use aliases that the group mapper's byUserIdSelGroup SQL must join. Only live
        // memberships in live groups count.
        wrapper.eq("yjgu.user_id", id);
        return baseMapper.byUserIdSelGroup(wrapper);
    }

    public void judgeGroupUp(String id) {
        YxrJudgeGroup byId = this.getById(id);
        // Switches is_use between 1 and 0. Any other value is saved unchanged.
        if(byId.getIsUse()==1){
            byId.setIsUse(0);
        }else if(byId.getIsUse() == 0 ){
            byId.setIsUse(1);
        }
        this.updateById(byId);
    }

    public YxrJudgeGroup selMinOne() {
       // Returns the enabled, undeleted group with the lowest level, or null if there is none. The
       // raw limit 1 keeps getOne from failing when several groups qualify.
       return this.getOne(new QueryWrapper<YxrJudgeGroup>().eq("is_deleted",0)
                .eq("is_use",1).orderByAsc("size").last("limit 1"));
    }
}
