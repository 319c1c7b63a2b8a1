package com.velvavia.project.yxr.pojos.vo;

import com.velvavia.project.yxr.pojos.dao.YxrUserReturnRecord;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 回访记录分页（yurr） */
@EqualsAndHashCode(callSuper = true)
@Data
public class ReturnRecordPageVo extends YxrUserReturnRecord {
}
