package com.velvavia.project.yxr.pojos.dto.device;

import javax.validation.constraints.NotEmpty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class DeviceMaintenanceSaveDTO {
    /**
     * Unconstrained, so it may be null or empty; the 0/1 flags, status and times are likewise
     * unchecked strings.
     */
    private String id;

    /**
     * 维护设备id
     **/
    @NotEmpty(message = "请上传设备id")
    private String deviceId;

    /**
     * 维护设备UID
     **/
    @NotEmpty(message = "请上传设备uid")
    private String deviceUid;

    /**
     * 维护状态过滤等处理 类型
     * 0：定期维护任务
     * 1：自由巡检维护
     **/
    private String type;

    /**
     * 操作制度 是否启动到位
     * 状态 0否 1是
     **/
    private String isInitiate;

    /**
     * 操作制度 是否加热正常
     * 状态 0否 1是
     **/
    private String isHeating;

    /**
     * 操作制度 是否放空到位
     * 状态 0否 1是
     **/
    private String isBlowdown;

    /**
     * 流量计 是否正常
     * 状态 0否 1是
     **/
    private String flqIsOk;

    /**
     * 两位动作阀 是否正常
     * 状态 0否 1是
     **/
    private String lwIsOk;

    /**
     * 故障问题说明
     **/
    private String faultProblem;

    /**
     * 是否有培训任务
     * 状态 0否 1有
     **/
    private String isPx;

    /**
     * 检查操作并处理
     **/
    private String content;

    /**
     * 状态 0未开始 1暂停 2已签到 3已完成
     **/
    private String status;

    /**
     * 处理前图片
     **/
    private String beforeImage;

    /**
     * 处理后图片
     **/
    private String afterImage;

    /**
     * 未完成说明
     **/
    private String notFinishRemark;

    /**
     * 光语器 是否正常
     * 状态 0否 1是
     **/
    private String gyqIsOk;

    /**
     * 图片 多个图片用，隔开
     **/
    private String pics;

    /**
     * 视频 url
     **/
    private String videoPath;

    /**
     * 进场时间
     **/
    private String startTime;

    /**
     * 离场时间
     **/
    private String endTime;

}
