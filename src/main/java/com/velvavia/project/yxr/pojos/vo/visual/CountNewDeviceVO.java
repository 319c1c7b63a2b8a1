/*
 * Count of new devices for one period label, with num as an Integer.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class CountNewDeviceVO {
    private String day;     //月份
    private Integer num;
}
