/*
 * Extends PageDTO with station filters by id, type, enabled status, region, online status, and
 * operator, channel or owner.
 */
package com.velvavia.project.yxr.pojos.dto.staton;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class StationPageDTO extends PageDTO {
    private String id;
    /**
     * 站点类型
     */
    private String type;
    /**
     * 状态 0禁用 1启用
     */
    private String status;
    private String address;
    /**
     * 在线状态
     */
    private String onlineStatus;
    private String operatorId;
    private String channelId;
    private String orgId;
}
