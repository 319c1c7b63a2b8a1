/*
 * Id, name and settled amount per station or sub-user, all text.
 */
package com.velvavia.project.yxr.pojos.vo.clearing;

import lombok.Data;

/*
 * 描述：站点/下级用户 结算金额统计
 */
@Data
public class CountClearingMoneyVo {
    private String id;
    private String name;
    private String money;   //结算金额
}
