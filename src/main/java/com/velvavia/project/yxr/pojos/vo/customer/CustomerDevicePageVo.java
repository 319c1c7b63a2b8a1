/*
 * Device row shown under a customer's station: code, model, address, source, clearing config name
 * and status, all text. These rows nest inside CustomerStationPageVo.
 */
package com.velvavia.project.yxr.pojos.vo.customer;

import lombok.Data;

@Data
public class CustomerDevicePageVo {

    private String id;
    private String uid;                 //设备编码
    private String type;                //设备机型
    private String address;
    private String detailAddress;
    private String dataRecordSource;    //设备类型
    private String clearingConfigName;  //结算配置
    private String status;
}
