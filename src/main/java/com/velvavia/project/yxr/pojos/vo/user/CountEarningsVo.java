/*
 * Holds four earnings totals as strings; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import lombok.Data;

@Data
public class CountEarningsVo {
    private String total;
    private String canTotal;
    private String alreadyTotal;
    private String freezeTotal;
}
