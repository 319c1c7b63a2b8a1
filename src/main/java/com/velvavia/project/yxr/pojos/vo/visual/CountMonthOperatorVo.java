/*
 * Named chart series: a name and its list of CountOperatorOilVo monthly oil entries.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import java.util.List;
import lombok.Data;

@Data
public class CountMonthOperatorVo {
    private String name;
    private List<CountOperatorOilVo> oilVoList;
}
