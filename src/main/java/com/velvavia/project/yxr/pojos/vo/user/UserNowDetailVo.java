/*
 * Adds organName, organNo and rankName strings on top of the inherited CoreUser fields.
 */
package com.velvavia.project.yxr.pojos.vo.user;

import com.velvavia.project.yxr.pojos.dao.CoreUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper set to true, equals and hashCode also compare the inherited CoreUser fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class UserNowDetailVo extends CoreUser {
    private String organName;
    private String organNo;
    private String rankName;
}
