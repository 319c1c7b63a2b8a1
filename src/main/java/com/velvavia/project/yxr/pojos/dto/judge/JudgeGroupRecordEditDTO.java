package com.velvavia.project.yxr.pojos.dto.judge;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

/**
 * 审核组审核一条审核记录
 */
@Data
public class JudgeGroupRecordEditDTO {
    /**
     * 审核记录id
     */
    @NotEmpty(message = "审核记录id不能为空")
    private String id;

    /**
     * 审核结果 1同意 2拒绝
     */
    @NotEmpty(message = "审核状态不能为空")
    private String status;

    /**
     * 拒绝原因（拒绝时必填）
     */
    private String refuseRemark;

    /**
     * 结算模板id
     */
    private String clearingConfigId;
}
