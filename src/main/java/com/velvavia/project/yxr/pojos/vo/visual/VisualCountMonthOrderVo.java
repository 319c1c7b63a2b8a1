/*
 * Monthly oil and count row in which only size is numeric and the rest is text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountMonthOrderVo {
    private String month;
    private String oil;     //清运量
    private String num;     //维修工单数
    private Integer size;   //排序用
}
