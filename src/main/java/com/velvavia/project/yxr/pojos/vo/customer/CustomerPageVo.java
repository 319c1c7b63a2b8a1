/*
 * Carries one customer row for a paged listing: descriptive, image and status fields held as
 * Strings, plus a nested list of that customer's station entries.
 */
package com.velvavia.project.yxr.pojos.vo.customer;

import java.util.List;

import lombok.Data;

@Data
public class CustomerPageVo {

    private String id ;			//id
    private String name;			//客户名称
    private String phone;			//电话
    private String operatorName;		//运营商名称
    private String channelName;			//渠道名称
    private String channelId;			//渠道id
    private String address;		//地址
    private String detailAddress;		//详细地址
    private String contractImg;     //合同图片
    private String licenseImg;      //营业执照
    private String status;              //状态
    private String refuseRemark;        //拒绝原因
    private String jsonBody;
    private String groupTypeId; //类型ID
    private String  remark;   //备注
    /**
     * Coordinates are held as a single string; this class does no parsing or range checking.
     */
    private String latlng;			//经纬度
    private String type;			//类型
    private String venuesImg;		//场地图片
    private String useOil;
    private String typeRemark;		//类型备注
    private String tNum120;
    private String tNum240;
    private String storefrontImg;		//店面门头
    private String installSiteImg;		//安装位置
    private String othersImg;
    private String eatingEnvironmentImg;//就餐环境
    private String uid;
    private String dataRecordSource; //数据来源
    private String clearingConfigName;
    /**
     * The flag and time below are kept as text, so no format is enforced here.
     */
    private String isUp;
    private String lastVisitTime;

    /**
     * No initializer, so it stays null until a caller sets it.
     */
    private List<CustomerStationPageVo> stationPageVos;
}
