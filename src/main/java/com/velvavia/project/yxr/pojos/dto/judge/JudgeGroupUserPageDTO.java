/*
 * Extends PageDTO with filters for review group members by group and operator.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class JudgeGroupUserPageDTO extends PageDTO {
    private String groupId;
    private String operatorId;
}
