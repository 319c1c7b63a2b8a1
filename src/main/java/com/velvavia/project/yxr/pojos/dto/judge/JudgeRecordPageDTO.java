/*
 * Extends PageDTO with review-record filters by review group, status, operator, customer type and
 * region.
 */
package com.velvavia.project.yxr.pojos.dto.judge;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class JudgeRecordPageDTO extends PageDTO {
    /**
     * 审核组id
     */
    private String judgeGroup;
    /**
     * 0待审核 1已通过 3已撤回
     */
    private String status;
    private String operatorId;
    /**
     * org、oldOrg、station、oldStation、device
     */
    private String groupType;
    private String address;
}
