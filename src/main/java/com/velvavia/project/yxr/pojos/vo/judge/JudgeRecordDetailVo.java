/*
 * Review record detail: all YxrJudgeRecord fields plus the group name and the list of
 * JudgeGroupRecordListVo steps. Equals and hashCode include the inherited fields.
 */
package com.velvavia.project.yxr.pojos.vo.judge;

import java.util.List;

import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 审核记录详情（yjr + yjg） */
@EqualsAndHashCode(callSuper = true)
@Data
public class JudgeRecordDetailVo extends YxrJudgeRecord {

    private String groupName;   //审核组名称

    private List<JudgeGroupRecordListVo> judgeGroupRecordListVos;   //审核流程
}
