/*
 * One operator's oil for one month, all values as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class CountOperatorOilVo {
    private String name;    //运营方名称
    private String month;
    private String oil;
}
