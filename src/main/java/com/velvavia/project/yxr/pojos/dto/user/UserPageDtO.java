/*
 * Extends PageDTO with user filters by id, role, operator, channel, creator, status, mini-program
 * binding and region.
 */
package com.velvavia.project.yxr.pojos.dto.user;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class UserPageDtO extends PageDTO {
    private String id;

    private String roleId;

    private String operatorId;

    private String channelId;

    private String createId;

    private String status;

    /**
     * 是否已绑定小程序 0否 1是
     */
    private String isUse;

    private String address;
}
