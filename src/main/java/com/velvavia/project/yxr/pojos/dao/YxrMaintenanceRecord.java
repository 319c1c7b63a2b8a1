package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 设备维修（保养）记录
 */
@Getter
@Setter
@TableName("yxr_maintenance_record")
public class YxrMaintenanceRecord extends DaoBase {

    /**
     * 设备ID
     */
    @TableField("device_id")
    private String deviceId;

    /**
     * 设备编号
     */
    @TableField("device_uid")
    private String deviceUid;

    /**
     * 设备冻结次数
     */
    @TableField("device_freeze_size")
    private Integer deviceFreezeSize;

    /**
     * 类型 0：日常保养 1：设备维修
     */
    @TableField("`type`")
    private Integer type;

    /**
     * 状态 0：待维修 1：检修完成 2：检修未完成 3：已撤回
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 业主ID
     */
    @TableField("org_id")
    private String orgId;

    /**
     * 运营商ID
     */
    @TableField("operator_id")
    private String operatorId;

    /**
     * 地址
     */
    @TableField("address")
    private String address;

    /**
     * 维修人ID
     */
    @TableField("maintenance_id")
    private String maintenanceId;

    /**
     * 维修人电话
     */
    @TableField("phone")
    private String phone;

    /**
     * 维修时间
     */
    @TableField("maintenance_time")
    private Date maintenanceTime;

    /**
     * 进场时间
     */
    @TableField("start_time")
    private Date startTime;

    /**
     * 离场时间
     */
    @TableField("end_time")
    private Date endTime;

    /**
     * 检查操作并处理
     */
    @TableField("content")
    private String content;

    /**
     * 是否启动到位 0：否 1：是
     */
    @TableField("is_initiate")
    private Integer isInitiate;

    /**
     * 是否加热正常 0：否 1：是
     */
    @TableField("is_heating")
    private Integer isHeating;

    /**
     * 是否放空到位 0：否 1：是
     */
    @TableField("is_blowdown")
    private Integer isBlowdown;

    /**
     * 流量计是否正常 0：否 1：是
     */
    @TableField("flq_is_ok")
    private Integer flqIsOk;

    /**
     * 两位动作阀是否正常 0：否 1：是
     */
    @TableField("lw_is_ok")
    private Integer lwIsOk;

    /**
     * 光语器是否正常 0：否 1：是
     */
    @TableField("gyq_is_ok")
    private Integer gyqIsOk;

    /**
     * 是否有培训任务 0：否 1：有
     */
    @TableField("is_px")
    private Integer isPx;

    /**
     * 故障问题说明
     */
    @TableField("fault_problem")
    private String faultProblem;

    /**
     * 处理前图片
     */
    @TableField("before_image")
    private String beforeImage;

    /**
     * 处理后图片
     */
    @TableField("after_image")
    private String afterImage;

    /**
     * 未完成说明
     */
    @TableField("not_finish_remark")
    private String notFinishRemark;

    /**
     * 图片，多个用,隔开
     */
    @TableField("pics")
    private String pics;

    /**
     * 视频
     */
    @TableField("video_path")
    private String videoPath;

    /**
     * 原维修记录ID（检修未完成后重新提交）
     */
    @TableField("original_id")
    private String originalId;

    /**
     * 创建人ID
     */
    @TableField("create_id")
    private String createId;
}
