package com.velvavia.project.yxr.pojos.vo;

import lombok.Data;

/**
 * 根据角色统计
 */
@Data
public class CountByRoleVo {

    //寄存固废
    private String deviceNum;

    //企业注册
    private String qyNum;

    //维修次数
    private String wxNum;

    //运营者领取
    private String lqNum;

    //安装次数
    private String azNum;

    //配置版本的油量
    private String oilTotal;

    //配置版本的金额
    private String moneyTotal;

}
