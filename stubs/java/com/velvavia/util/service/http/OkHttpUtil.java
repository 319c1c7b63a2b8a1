// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.service.http;

import com.alibaba.fastjson.JSON;
import com.velvavia.util.exception.ApiException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpUtil {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    private OkHttpUtil() {
    }

    public static OkHttpClient.Builder ofHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
    }

    /** JSON 请求体的 POST 请求；json 为字符串时原样发送，否则序列化为 JSON */
    public static Request ofPost(String url, Object json) {
        String body = json instanceof String ? (String) json : JSON.toJSONString(json);
        return new Request.Builder().url(url).post(RequestBody.create(body, JSON_TYPE)).build();
    }

    /** POST JSON，答复响应体文本 */
    public static String post(String url, Object json) {
        try (Response response = ofHttpClient().build().newCall(ofPost(url, json)).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        } catch (IOException e) {
            throw new ApiException("请求失败：" + e.getMessage());
        }
    }
}
