/*
 * Extends PageDTO with filters for settlement templates by operator, channel and region.
 */
package com.velvavia.project.yxr.pojos.dto.clearing;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class ClearingConfigPageDTO extends PageDTO {
    private String operatorId;

    private String channelId;

    private String address;
}
