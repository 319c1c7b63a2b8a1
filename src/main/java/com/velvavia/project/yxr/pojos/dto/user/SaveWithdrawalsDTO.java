/*
 * Withdrawal request naming the payout account and the amount; the amount is a string that must be
 * non-empty.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class SaveWithdrawalsDTO {
    /**
     * 提现账号id
     */
    @NotEmpty(message = "提现账号不能为空")
    private String accountId;

    /**
     * 提现金额
     */
    @NotEmpty(message = "提现金额不能为空")
    private String amount;
}
