/*
 * Review group member row: the YxrJudgeGroupUser fields plus the group and user names. Equals and
 * hashCode include the inherited fields.
 */
package com.velvavia.project.yxr.services.judge;

import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroupUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 审核组人员分页（yjgu + yjg + cu） */
@EqualsAndHashCode(callSuper = true)
@Data
public class JudgeGroupUserPageVo extends YxrJudgeGroupUser {

    private String groupName;   //审核组名称

    private String userName;    //人员名称
}
