package com.velvavia.project.yxr.pojos.vo.user;

import com.velvavia.project.yxr.pojos.dao.CoreUser;
import lombok.Data;
import lombok.EqualsAndHashCode;

/** 用户分页（cu + cu1 上级） */
@EqualsAndHashCode(callSuper = true)
@Data
public class UserVO extends CoreUser {

    private String operatorName;   //运营商名称

    private String channelName;    //渠道名称

    /** 是否老用户 0 否 1 是 **/
    private String isOld;
}
