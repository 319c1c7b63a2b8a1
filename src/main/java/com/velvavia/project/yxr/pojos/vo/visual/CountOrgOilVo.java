/*
 * Merchant name paired with its oil output, both as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class CountOrgOilVo {
    private String name;    //商户名称
    private String oil;     //出油量
}
