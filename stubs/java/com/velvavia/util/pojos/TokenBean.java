// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import lombok.Data;

/** 当前登录用户（由 token 请求头解析） */
@Data
public class TokenBean {
    private String id;

    private String roleId;
}
