/*
 * Holds four count values as strings; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import lombok.Data;

@Data
public class CountNumVo {
    private String channelNum;
    private String orgNum;
    private String weekOrgNum;
    private String weekChannelNum;
}
