/*
 * Extends PageDTO with a single filter, the region.
 */
package com.velvavia.project.yxr.pojos.dto.customer;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;

@Data
public class ChannelPageDTO extends PageDTO {
    private String address;
}
