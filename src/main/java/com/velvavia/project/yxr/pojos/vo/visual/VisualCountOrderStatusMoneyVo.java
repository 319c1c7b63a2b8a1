/*
 * Money total for one order status, with status as an Integer and money as text.
 */
package com.velvavia.project.yxr.pojos.vo.visual;

import lombok.Data;

@Data
public class VisualCountOrderStatusMoneyVo {
    private Integer status;
    private String money;
}
