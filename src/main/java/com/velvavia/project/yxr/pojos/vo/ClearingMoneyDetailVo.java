package com.velvavia.project.yxr.pojos.vo;

import com.velvavia.project.yxr.pojos.dao.YxrClearingAccountMoneyRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 清运单的资金流水（ycamr） */
@EqualsAndHashCode(callSuper = true)
@Data
public class ClearingMoneyDetailVo extends YxrClearingAccountMoneyRecord {
}
