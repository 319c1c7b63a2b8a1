// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import java.util.List;

import lombok.Data;

/** 统一答复：code 200 成功，其余为错误 */
@Data
public class ApiResp<T> {

    public static final int CODE_OK = 200;
    public static final int CODE_ERROR = 500;
    public static final int CODE_NO_LOGIN = 401;

    private Integer code;

    private String message;

    private T data;

    /** 分页查询的总条数 */
    private Long total;

    public static <T> ApiResp<T> respOK(T data) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(CODE_OK);
        resp.setMessage("success");
        resp.setData(data);
        return resp;
    }

    public static <T> ApiResp<List<T>> respOK(List<T> list, long total) {
        ApiResp<List<T>> resp = respOK(list);
        resp.setTotal(total);
        return resp;
    }

    public static <T> ApiResp<T> respError(String message) {
        return respError(CODE_ERROR, message);
    }

    public static <T> ApiResp<T> respError(int code, String message) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(code);
        resp.setMessage(message);
        return resp;
    }
}
