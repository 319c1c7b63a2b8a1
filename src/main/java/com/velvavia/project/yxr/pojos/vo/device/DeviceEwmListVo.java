/*
 * QR code list row: device uid, picture, binding status text and station name.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import lombok.Data;

/** 二维码下载列表（yde + ys） */
@Data
public class DeviceEwmListVo {

    private String uid;

    private String ewmPic;

    /** 0 未绑定 1 已绑定 */
    private String status;

    private String stationName;
}
