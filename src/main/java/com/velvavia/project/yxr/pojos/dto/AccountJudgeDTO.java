/*
 * Carries a review decision for one record; id and judgeStatus must be non-empty when validated.
 */
package com.velvavia.project.yxr.pojos.dto;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class AccountJudgeDTO {

    @NotEmpty(message = "id不能为空")
    private String id;
    @NotEmpty(message = "状态不能为空")
    private String judgeStatus;
    private String refuseRemark;
    private String judgePics;
}
