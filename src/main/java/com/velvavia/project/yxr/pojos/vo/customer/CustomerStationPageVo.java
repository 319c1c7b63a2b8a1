/*
 * Station row for a customer's view: name, type, address, several image fields held as text, and
 * status. The station's devices appear twice: once as the raw jsonBody string and once as a list
 * of CustomerDevicePageVo rows.
 */
package com.velvavia.project.yxr.pojos.vo.customer;

import java.util.List;

import lombok.Data;

@Data
public class CustomerStationPageVo {

    private String id;
    private String name;                 //站点名称
    private String type;                 //站点类型
    private String groupTypeId;
    private String address;
    private String detailAddress;
    private String venuesImg;            //场地图片
    private String typeRemark;
    private String tNum120;
    private String tNum240;
    private String storefrontImg;        //店面门头
    private String installSiteImg;       //安装位置
    private String eatingEnvironmentImg; //就餐环境
    private String othersImg;
    private String status;
    private String jsonBody;             //待审核设备（json）

    private List<CustomerDevicePageVo> devicePageVos;
}
