/*
 * Maintenance order count for one month, with both fields as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountMonthMaintenanceVo {
    private String month;
    private String num;     //维修工单数
}
