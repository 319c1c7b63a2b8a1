/*
 * Extends PageDTO with filters for record id, operator, the visited user and visit type.
 */
package com.velvavia.project.yxr.pojos.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class ReturnRecordPageDTO extends PageDTO {
    private String id;
    private String operatorId;
    /**
     * 回访的用户id
     */
    private String userId;
    /**
     * 回访类型
     */
    private String type;
}
