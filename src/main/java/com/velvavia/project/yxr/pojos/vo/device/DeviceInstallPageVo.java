package com.velvavia.project.yxr.pojos.vo.device;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field; all are String, so
 * flags and times pass through as text with no format checks.
 */
@Data
public class DeviceInstallPageVo {
	
	/** id **/
	private String id;
	
	/** 创建时间 **/
	private String createTime;
	/** 更新时间 **/
	private String updateTime;
	
	/** 设备uid **/
	private String deviceUid;
	
	/** 是否启动 **/
	private String isInitiate;
	/** 是否加热 **/
	private String isHeating;
	/** 是否排污 **/
	private String isBlowdown;
	/** 是否培训 **/
	private String isPx;
	
	
	/** 安装前的图片 **/
	private String beforeImage;
	/** 安装后的图片 **/
	private String afterImage;
	
	/** 维修人员id **/
	private String maintenanceId;
	/** 维修人员电话 **/
	private String maintenancePhone;
	/** 维修人员名称 **/
	private String maintenanceName;
	
	/** 站点名称 **/
	private String stationName;
	/** 地址 **/
	private String address;
	/** 详细地址 **/
	private String detailAddress;
	
	/** 状态 **/
	private String status;
	/** 未完成原因 **/
	private String notFinishRemark;
	
	/**
	 * Being String, not boolean, this gets getIsIsOk, so the "is" prefix stays in property names.
	 */
	private String isIsOk;
	private String jsIsOk;
	/** 排污是否合格 **/
	private String pwIsOk;
	private String gyqIsOk;
	/** 电压是否合格 **/
	private String dyIsOk;
	private String lbkIsOk;
	/** 自动接水是否合格 **/
	private String zdjsIsOk;
	private String dxIsOk;
	
	private String isGd;
	
	/** 设备类型 **/
	private String deviceType;
	/** 设备类型名称 **/
	private String deviceTypeName;
	
}
