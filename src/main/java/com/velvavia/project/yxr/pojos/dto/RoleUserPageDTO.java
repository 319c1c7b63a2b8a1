/*
 * Extends PageDTO with filters for operator, region, role id and type id.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class RoleUserPageDTO extends PageDTO {
    private String operatorId;
    private String address;
    private String roleId;
    private String typeId;
}
