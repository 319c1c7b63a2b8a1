/*
 * Pairs a month string with a univalent string; Lombok @Data generates accessors and equality.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class FactoryUnivalentVo {
    private String month;
    private String univalent;
}
