/*
 * Extends PageDTO with withdrawal-record filters by record id, account owner, status, operator and
 * month.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class WithdrawalsRecordPageDTO extends PageDTO {
    /**
     * 提现记录id，导出时可多个用,隔开
     */
    private String id;

    /**
     * 账户所属用户id
     */
    private String userId;

    private String status;

    private String operatorId;

    /**
     * 月份 yyyy-MM
     */
    private String month;
}
