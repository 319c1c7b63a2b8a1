/*
 * Extends PageDTO for settlement totals, grouped by the object that type names.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class CountClearingMoneyDTO extends PageDTO {
    /**
     * 统计对象 station站点，或角色 channel|org
     */
    private String type;
}
