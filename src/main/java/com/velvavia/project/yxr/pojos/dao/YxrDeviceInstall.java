/*
 * Maps one row of the yxr_device_install table for MyBatis-Plus. @TableName names the table and
 * each @TableField binds a private field to its column, and the framework reads and writes the row
 * through the public getters and setters below. A row records one installation check: Integer
 * flags for each part inspected, before and after photo references, the maintenance and station
 * ids it belongs to, an upload status and a work-order mode. Every accessor is a plain get or set
 * with no checks, so any range rule for the coded values has to be kept by the callers.
 */
package com.velvavia.project.yxr.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

/**
 * <p>
 * 设备安装表
 * </p>
 *
 */
@TableName("yxr_device_install")
public class YxrDeviceInstall extends DaoBase {


    /**
     * 设备编号
     */
    @TableField("device_uid")
    private String  deviceUid;

    /**
     * 开机
     */
    @TableField("is_initiate")
    private Integer isInitiate;

    /**
     * 加热
     */
    @TableField("is_heating")
    private Integer isHeating;

    /**
     * 排污
     */
    @TableField("is_blowdown")
    private Integer isBlowdown;

    /**
     * 电箱
     */
    @TableField("dx_is_ok")
    private Integer dxIsOk;

    /**
     * 是否培训 0：未 1：已
     */
    @TableField("is_px")
    private Integer isPx;

    /**
     * 安装前照片
     */
    @TableField("before_image")
    private String  beforeImage;

    /**
     * 安装后照片
     */
    @TableField("after_image")
    private String  afterImage;

    /**
     * 运维ID
     */
    @TableField("maintenance_id")
    private String  maintenanceId;

    /**
     * 0：待上传 1：已上报
     */
    @TableField("`status`")
    private Integer status;

    /**
     * 未完成原因
     */
    @TableField("not_finish_remark")
    private String  notFinishRemark;

    /**
     * 门店ID
     */
    @TableField("station_id")
    private String  stationId;

    /**
     * 设备泔水桶个数
     */
    @TableField("device_freeze_size")
    private Integer deviceFreezeSize;
    /**
     * 经纬度（POINT(116.396082 39.916896)）
     */
    @TableField("latlng")
    private String latlng;


    /**
     * 工单 操作类型 0:未完成 1:已完成   2.连续操作
     */
    @TableField("is_gd")
    private Integer isGd;

    /**
     *  垃圾收集是否完好
     */
    @TableField("js_is_ok")
    private Integer jsIsOk;

    /**
     * 排污是否完好
     */
    @TableField("pw_is_ok")
    private Integer pwIsOk;

    /**
     *  干油器是否完 好
     */
    @TableField("gyq_is_ok")
    private Integer gyqIsOk;

    /**
     *  电源是否完 好
     */
    @TableField("dy_is_ok")
    private Integer dyIsOk;

    /**
     * 蓝玻壳是否完好
     */
    @TableField("lbk_is_ok")
    private Integer lbkIsOk;

    /**
     * 智能检测仪是否点亮
     */
    @TableField("zdjs_is_ok")
    private Integer zdjsIsOk;

    /**
     * The device number is a String, so it is stored and compared as exact text with no numeric
     * parsing.
     */
    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    /**
     * Flags like this one are boxed Integer, so null means the column was never set. Unboxing a
     * null into an int comparison throws NullPointerException, so test for null before comparing
     * with 0 or 1.
     */
    public Integer getIsInitiate() {
        return isInitiate;
    }

    /**
     * Stores the code as given, with no check that keeps it to 0 or 1. Under MyBatis-Plus's
     * default field strategy, a field left null is skipped by an update instead of being written.
     */
    public void setIsInitiate(Integer isInitiate) {
        this.isInitiate = isInitiate;
    }

    public Integer getIsHeating() {
        return isHeating;
    }

    public void setIsHeating(Integer isHeating) {
        this.isHeating = isHeating;
    }

    public Integer getIsBlowdown() {
        return isBlowdown;
    }

    public void setIsBlowdown(Integer isBlowdown) {
        this.isBlowdown = isBlowdown;
    }

    public Integer getDxIsOk() {
        return dxIsOk;
    }

    public void setDxIsOk(Integer dxIsOk) {
        this.dxIsOk = dxIsOk;
    }

    public Integer getIsPx() {
        return isPx;
    }

    public void setIsPx(Integer isPx) {
        this.isPx = isPx;
    }

    public String getBeforeImage() {
        return beforeImage;
    }

    public void setBeforeImage(String beforeImage) {
        this.beforeImage = beforeImage;
    }

    public String getAfterImage() {
        return afterImage;
    }

    public void setAfterImage(String afterImage) {
        this.afterImage = afterImage;
    }

    public String getMaintenanceId() {
        return maintenanceId;
    }

    public void setMaintenanceId(String maintenanceId) {
        this.maintenanceId = maintenanceId;
    }


    /**
     * The mapping quotes the status column with backticks, so the generated SQL treats it as an
     * identifier. The getter itself returns the stored Integer unchanged.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getNotFinishRemark() {
        return notFinishRemark;
    }

    public void setNotFinishRemark(String notFinishRemark) {
        this.notFinishRemark = notFinishRemark;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public Integer getDeviceFreezeSize() {
        return deviceFreezeSize;
    }

    public void setDeviceFreezeSize(Integer deviceFreezeSize) {
        this.deviceFreezeSize = deviceFreezeSize;
    }

    /**
     * The location is kept as text in the POINT form shown on the field. Nothing here parses it,
     * so a malformed value is stored as it is.
     */
    public String getLatlng() {
        return latlng;
    }

    public void setLatlng(String latlng) {
        this.latlng = latlng;
    }
    
    /**
     * isGd is not a two-way flag, because its field comment lists three codes. Code that reads it
     * as a plain 0/1 yes-or-no treats the third code as neither.
     */
    public Integer getIsGd() {
        return isGd;
    }

    public void setIsGd(Integer isGd) {
        this.isGd = isGd;
    }

    public Integer getJsIsOk() {
        return jsIsOk;
    }

    public void setJsIsOk(Integer jsIsOk) {
        this.jsIsOk = jsIsOk;
    }

    public Integer getPwIsOk() {
        return pwIsOk;
    }

    public void setPwIsOk(Integer pwIsOk) {
        this.pwIsOk = pwIsOk;
    }

    public Integer getGyqIsOk() {
        return gyqIsOk;
    }

    public void setGyqIsOk(Integer gyqIsOk) {
        this.gyqIsOk = gyqIsOk;
    }

    public Integer getDyIsOk() {
        return dyIsOk;
    }

    public void setDyIsOk(Integer dyIsOk) {
        this.dyIsOk = dyIsOk;
    }

    public Integer getLbkIsOk() {
        return lbkIsOk;
    }

    public void setLbkIsOk(Integer lbkIsOk) {
        this.lbkIsOk = lbkIsOk;
    }

    /**
     * This is the last of the six part-condition flags that follow isGd. Each flag has its own
     * independent getter and setter, so setting one never changes another.
     */
    public Integer getZdjsIsOk() {
        return zdjsIsOk;
    }

    public void setZdjsIsOk(Integer zdjsIsOk) {
        this.zdjsIsOk = zdjsIsOk;
    }
}
