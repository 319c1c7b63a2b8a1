/*
 * Extends PageDTO to filter review records. Here roleId holds the record's group type, not a user
 * role.
 */
package com.velvavia.project.yxr.pojos.dto.customer;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class CustomerPageDTO extends PageDTO {
    private String id;
    /**
     * 审核状态
     */
    private String status;
    /**
     * 客户类型（审核记录的 group_type）：org、oldOrg、station、oldStation、device
     */
    private String roleId;
    private String address;
}
