/*
 * Chart series per manufacturer: a name plus its FactoryUnivalentVo entries.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import java.util.List;
import lombok.Data;

@Data
public class FactoryCountMonthVo {
    private String name;    //厂家名称
    private List<FactoryUnivalentVo> factoryUnivalentVos;
}
