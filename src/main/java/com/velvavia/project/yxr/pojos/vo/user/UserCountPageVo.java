/*
 * User statistics row: identity fields and operator and channel names, Integer counts of channels,
 * merchants, stations and devices, and BigDecimal monthly total and average oil. The wrapper-typed
 * fields stay null until they are filled.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import java.math.BigDecimal;

import lombok.Data;

/** 用户统计分页 */
@Data
public class UserCountPageVo {

    private String id;
    private String name;
    private String phone;
    private String address;
    private String operatorId;
    private String operatorName;
    private String channelName;

    private Integer channelNum;   //渠道数
    private Integer orgNum;       //商户数
    private Integer stationNum;   //站点数
    private Integer deviceNum;    //设备数

    private BigDecimal monthOil;     //当月出油量
    private BigDecimal avgMonthOil;  //当月平均出油量
}
