package com.velvavia.project.yxr.pojos.vo;

import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 提现账户分页（yca） */
@EqualsAndHashCode(callSuper = true)
@Data
public class AccountPageVo extends YxrClearingAccount {
}
