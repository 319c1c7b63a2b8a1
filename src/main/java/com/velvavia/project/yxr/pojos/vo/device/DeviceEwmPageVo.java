/*
 * Adds address, operator, station and record-source strings to the fields inherited from
 * YxrDeviceEwm.
 */
package com.velvavia.project.yxr.pojos.vo.device;

import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = false makes equals and hashCode compare only the five fields declared here, so
 * objects differing only in inherited fields count as equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class DeviceEwmPageVo extends YxrDeviceEwm {

    private String deviceAddress;

    private String detailAddress;

    private String operatorName;

    private String stationName;

    private String dataRecordSource;
}
