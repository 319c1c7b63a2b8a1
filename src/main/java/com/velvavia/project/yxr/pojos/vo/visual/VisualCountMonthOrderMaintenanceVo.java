/*
 * Bundles separate order and maintenance month lists so both travel in one object; Lombok
 * generates accessors.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import java.util.List;
import lombok.Data;

@Data
public class VisualCountMonthOrderMaintenanceVo {
    private List<VisualCountMonthOrderVo> orderVos;
    private List<VisualCountMonthMaintenanceVo> maintenanceVos;
}
