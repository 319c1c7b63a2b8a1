package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

/*
 * 描述：清运订单 分页列表（字段同时复制到 ExportOrderListVo / ExportClearingListVo）
 */
@Data
public class ClearingOrderPageVo {
    private String id;
    private String stationName;     //站点名称
    private String deviceUid;       //设备编码
    private String driverName;      //清运司机名称
    private String operatorName;    //所属运营
    private String orgName;         //商户名称
    private String clearingType;    //结算方式 0月结 1现结
    private String type;            //收油类型 0老油 1机器油
    private String status;          //订单状态 -1待抢单 0待清运 1待核验 2已核验 3已结算 4已撤销
    private String cleaningTime;    //清运时间
    private String oil;             //毛油重量
    private String clearingOil;     //结算油量
    private String clearingMoney;   //结算金额
    private String address;         //地址
}
