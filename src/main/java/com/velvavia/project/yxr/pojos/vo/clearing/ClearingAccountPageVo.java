package com.velvavia.project.yxr.pojos.vo.clearing;

import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import lombok.Data;
import lombok.EqualsAndHashCode;

/*
 * 描述：结算账户 分页列表
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ClearingAccountPageVo extends YxrClearingAccount {
}
