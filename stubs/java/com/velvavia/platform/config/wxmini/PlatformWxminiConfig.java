// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.platform.config.wxmini;

import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.service.http.OkHttpUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** 微信小程序配置：access_token 获取（按 appId 缓存至过期前 5 分钟） */
@Component
public class PlatformWxminiConfig {

    @Value("${wx.api-base-url:https://api.weixin.qq.com}")
    private String apiBaseUrl;

    @Value("${wx.mini.app-id:}")
    private String defaultAppId;

    @Value("${wx.mini.secret:}")
    private String secret;

    private final Map<String, CachedToken> tokens = new ConcurrentHashMap<>();

    /** appId 为空时使用 wx.mini.app-id */
    public String getAccessToken(String appId) {
        String id = StrUtil.blankToDefault(appId, defaultAppId);
        CachedToken cached = tokens.get(id);
        if (cached != null && cached.expireAt > System.currentTimeMillis()) {
            return cached.token;
        }
        String url = StrUtil.removeSuffix(apiBaseUrl, "/")
                + "/cgi-bin/token?grant_type=client_credential&appid=" + URLUtil.encodeAll(id)
                + "&secret=" + URLUtil.encodeAll(secret);
        String text;
        try (Response response = OkHttpUtil.ofHttpClient().build()
                .newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            throw new ApiException("获取微信access_token失败：" + e.getMessage());
        }
        JSONObject json = JSONObject.parseObject(text);
        String token = json == null ? null : json.getString("access_token");
        if (StrUtil.isEmpty(token)) {
            throw new ApiException("获取微信access_token失败：" + (json == null ? text : json.getString("errmsg")));
        }
        Long expiresIn = json.getLong("expires_in");
        long seconds = expiresIn == null ? 7200 : expiresIn;
        tokens.put(id, new CachedToken(token, System.currentTimeMillis() + Math.max(0, seconds - 300) * 1000));
        return token;
    }

    private static final class CachedToken {
        final String token;
        final long expireAt;

        CachedToken(String token, long expireAt) {
            this.token = token;
            this.expireAt = expireAt;
        }
    }
}
