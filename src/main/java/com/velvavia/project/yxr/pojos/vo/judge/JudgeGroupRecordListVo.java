/*
 * Adds three name Strings to the inherited YxrJudgeGroupRecord fields, so one list row carries
 * both.
 */
package com.velvavia.project.yxr.pojos.vo.judge;

import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupRecord;
import lombok.Data;

@Data
public class JudgeGroupRecordListVo extends YxrJudgeGroupRecord {
    private String operatorName;
    private String groupName;
    private String judgeUserName;
}
