/*
 * Extends PageDTO with settlement-account filters; every one is an optional string, including
 * status, pay type and periodic.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class AccountPageDTO extends PageDTO {
    private String id;

    private String type;

    private String typeUserId;

    private String operatorId;

    private String status;

    private String payType;

    private String periodic;
}
