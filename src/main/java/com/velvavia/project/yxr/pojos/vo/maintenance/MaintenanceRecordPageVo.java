package com.velvavia.project.yxr.pojos.vo.maintenance;

import lombok.Data;

/** 维修记录分页（ymr + yd + ys + cu 维修工） */
@Data
public class MaintenanceRecordPageVo {

    private String id;
    private String createTime;
    private String originalId;      //原维修记录id
    private String deviceId;
    private String deviceUid;       //设备编码
    private String stationName;     //站点名称
    private String address;
    private String maintenanceId;
    private String maintenanceName; //维修工名称
    private String phone;           //维修工电话
    /** 0 日常保养 1 设备维修 **/
    private String type;
    /** 0 待维修 1 检修完成 2 检修未完成 3 已撤回 **/
    private String status;
    private String content;         //维修内容
    private String pics;
    private String videoPath;
    /** 检查项 0否 1是：启动到位、加热正常、放空到位、流量计、两位动作阀、光语器、培训任务 **/
    private String isInitiate;
    private String isHeating;
    private String isBlowdown;
    private String flqIsOk;
    private String lwIsOk;
    private String gyqIsOk;
    private String isPx;
    private String faultProblem;    //故障问题说明
    private String beforeImage;     //处理前图片
    private String afterImage;      //处理后图片
    private String notFinishRemark; //未完成说明
    private String createId;        //发起人id
    private String maintenanceTime; //维修时间
    private String startTime;
    private String endTime;
}
