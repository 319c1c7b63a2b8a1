/*
 * Calls WeChat mini-program server APIs: it exchanges a phone authorization code for the user's
 * phone number, and it generates a mini-program code image that is saved to a file. Both calls
 * take an access token from the platform mini-program config and build their URLs on apiBaseUrl.
 * The app_environment system config value sets which environment version the generated code opens.
 */
package com.velvavia.project.yxr.services.wx;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.platform.config.wxmini.PlatformWxminiConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.service.http.OkHttpUtil;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.service.CoreConfigService;

import javax.annotation.Resource;

import okhttp3.Request;
import okhttp3.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 微信小程序业务服务
 *
 */
@Component
public class WeixinMiniService {

    @Autowired
    PlatformWxminiConfig wxminiConfig;

    @Resource
    CoreConfigService coreConfigService;

    /**
     * Can be overridden by wx.api-base-url. It needs no trailing slash, because the request paths
     * are appended starting with "/".
     */
    @Value("${wx.api-base-url:https://api.weixin.qq.com}")
    String apiBaseUrl;



    /**
     * 根据微信手机号授权码获取用户手机号
     * @param code
     * @return
     */
    public String getPhone(String code){
        // Any failure is replaced by the same ApiException without its cause. This covers a
        // network error, a bad token, or a WeChat error reply with no phone_info, which makes
        // phoneInfo null below.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            String token = wxminiConfig.getAccessToken("");
            String json = OkHttpUtil.post(apiBaseUrl + "/wxa/business/getuserphonenumber?access_token=" + token, jsonObject);
            JSONObject returnJson = JSONObject.parseObject(json);
            JSONObject phoneInfo = returnJson.getJSONObject("phone_info");
            LogFactory.get().info("phoneInfo: " + phoneInfo.toString());
            return phoneInfo.getString("purePhoneNumber");
        }catch (Exception e){
            throw new ApiException("无法获取手机号");
        }
    }

    public String getEnvironment(){
        CoreConfigSystem oneByColumn = coreConfigService.getOneByColumn("config_key", "app_environment");
        // A missing config row is an error, but a row that exists with an empty value is passed on
        // unchanged.
        if(oneByColumn == null){
            throw new ApiException("环境未配置");
        }
        return oneByColumn.getConfigVal();
    }

    public FileUploadPath getQrCode(String id){
        JSONObject paramJson = new JSONObject();
        paramJson.put("page", "pages/login/index");
        // The id reaches the login page through the scene value, in the form no=<id>.
        paramJson.put("scene", "no=" + id);
        paramJson.put("env_version", this.getEnvironment());
        paramJson.put("width", 430);
        paramJson.put("is_hyaline", false);
        paramJson.put("auto_color", false);
        //生成file文件对象
        FileUploadPath file = FileUploadPath.file(id + ".png");
        try {
            String token = wxminiConfig.getAccessToken("");
            //生成request对象
            Request request = OkHttpUtil.ofPost(apiBaseUrl + "/wxa/getwxacodeunlimit?access_token=" + token, paramJson);
            //使用OkHttp保存二维码文件
            try (Response response = OkHttpUtil.ofHttpClient().build().newCall(request).execute()) {
                // 出错时微信答复 JSON 而不是图片
                if (!response.isSuccessful() || !StrUtil.startWith(String.valueOf(response.body().contentType()), "image/")) {
                    throw new ApiException(response.body().string());
                }
                // 将流写出到文件
                FileUtil.writeFromStream(response.body().byteStream(), file.getAbsolutePath());
            }
        } catch (Exception e) {
            // Every failure ends here, including the WeChat error body thrown above, and the
            // caller sees only this rate-limit message.
            throw new ApiException("每分钟最多生成5000个二维码，请稍后再试！");
        }
        // The file has already been fully written, because the response is closed before this
        // return.
        return file;
    }


}
