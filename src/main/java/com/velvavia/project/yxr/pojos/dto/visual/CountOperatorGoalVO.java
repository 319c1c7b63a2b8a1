package com.velvavia.project.yxr.pojos.dto.visual;

import lombok.Data;

/**
 * 运营者目标统计
 */
@Data
public class CountOperatorGoalVO {

    //目标 teamNum, latitude, satelliteNum
    private String goal;
    //数量
    private String num;
}
