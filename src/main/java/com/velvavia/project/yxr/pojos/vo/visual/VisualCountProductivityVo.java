/*
 * Holds oilTotal, stationNum and deviceNum as strings; Lombok @Data generates accessors and
 * equality.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountProductivityVo {
    private String oilTotal;
    private String stationNum;
    private String deviceNum;
}
