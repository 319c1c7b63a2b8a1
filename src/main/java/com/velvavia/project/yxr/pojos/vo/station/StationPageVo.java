package com.velvavia.project.yxr.pojos.vo.station;

import com.velvavia.project.yxr.pojos.dao.YxrStation;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 站点分页（ys） */
@EqualsAndHashCode(callSuper = true)
@Data
public class StationPageVo extends YxrStation {

    /** 是否老用户站点 0 否 1 是 **/
    private String isOld;
}
