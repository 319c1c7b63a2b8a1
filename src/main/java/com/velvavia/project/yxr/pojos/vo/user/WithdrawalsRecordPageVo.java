/*
 * Withdrawal record page row: the YxrWithdrawalsRecord fields plus the account name and phone.
 * Equals and hashCode cover the inherited fields.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import com.velvavia.project.yxr.pojos.dao.YxrWithdrawalsRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 提现记录分页（ywr + yca） */
@EqualsAndHashCode(callSuper = true)
@Data
public class WithdrawalsRecordPageVo extends YxrWithdrawalsRecord {

    private String name;    //提现账户名称

    private String phone;   //提现账户手机号
}
