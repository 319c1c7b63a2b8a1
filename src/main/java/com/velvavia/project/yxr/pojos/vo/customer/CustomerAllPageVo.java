/*
 * Flat value object that carries one station's details, one device's details, image and remark
 * fields, and a location string, all held as strings.
 */
package com.velvavia.project.yxr.pojos.vo.customer;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, so code that
 * fills or reads this object goes through those generated accessors.
 */
@Data
public class CustomerAllPageVo {

    //station
    private String stationId;
    private String stationName           ;
    private String stationType           ;
    private String stationAddress        ;
    private String stationDetailAddress  ;
    private String stationVenuesImg      ;
    //device
    private String deviceId;
    private String orgId ;
    private String deviceUid;
    private String deviceType;
    private String deviceDataRecordSource;
    private String deviceClearingConfigName;
    private String deviceAddress;
    private String deviceDetailAddress;
    //device photo
    private String typeRemark        ;
    private String tNum120           ;
    private String tNum240           ;
    private String storefrontImg     ;
    private String installSiteImg    ;
    private String othersImg         ;
    private String eatingEnvironmentImg;
    //location
    private String latlng;

}
