// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.exception;

import com.velvavia.util.pojos.ApiResp;

/** 业务异常：由统一异常处理答复其 ApiResp */
public class ApiException extends RuntimeException {

    private final ApiResp<Object> apiResp;

    public ApiException(String message) {
        super(message);
        this.apiResp = ApiResp.respError(message);
    }

    public ApiResp<Object> getApiResp() {
        return apiResp;
    }
}
