/*
 * Review record page row: the YxrJudgeRecord fields plus the group name. Equals and hashCode
 * include the inherited fields.
 */
package com.velvavia.project.yxr.pojos.vo.judge;

import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 审核记录分页（yjr + yjg） */
@EqualsAndHashCode(callSuper = true)
@Data
public class JudgeRecordPageVo extends YxrJudgeRecord {

    private String groupName;   //审核组名称
}
