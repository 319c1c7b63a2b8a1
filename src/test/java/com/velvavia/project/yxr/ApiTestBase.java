package com.velvavia.project.yxr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.SecureUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Calls the endpoints as the front ends do: JSON bodies or query parameters, the token header from /login.
 */
@SpringBootTest
@AutoConfigureMockMvc
@ActiveProfiles("test")
public abstract class ApiTestBase {
    /**
     * This account must already exist in the test profile's data; adminToken logs in with it and
     * fails otherwise.
     */
    protected static final String ADMIN_PHONE = "13900000000";
    protected static final String ADMIN_PASSWORD = "Admin123";
    /**
     * Every user made by createUser gets this password, so tests log in with it.
     */
    protected static final String PASSWORD = "Passw0rd";

    @Autowired
    protected MockMvc mvc;

    /**
     * Held as Base64; encrypt decodes it before building the AES cipher.
     */
    @Value("${yxr.aes-key}")
    String aesKey;

    /** POST with a JSON body; answers the ApiResp JSON. */
    protected JSONObject post(String url, String token, Object body) throws Exception {
        return call(MockMvcRequestBuilders.post(url).contentType(MediaType.APPLICATION_JSON).content(JSON.toJSONString(body)), token);
    }

    /** GET (or form POST when the url starts with "POST ") with parameters given as name, value, name, value… */
    protected JSONObject get(String url, String token, Object... params) throws Exception {
        // A "POST " prefix of five characters is cut off and the parameters go as a form post
        // instead of a query.
        MockHttpServletRequestBuilder request = url.startsWith("POST ")
                ? MockMvcRequestBuilders.post(url.substring(5)) : MockMvcRequestBuilders.get(url);
        // An odd trailing argument has no value and is skipped.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        return call(request, token);
    }

    protected JSONObject call(MockHttpServletRequestBuilder request, String token) throws Exception {
        if (token != null) {
            request.header("token", token);
        }
        // Decoded as UTF-8 explicitly, so Chinese messages compare as sent whatever charset the
        // response declares.
        byte[] body = mvc.perform(request).andReturn().getResponse().getContentAsByteArray();
        return JSON.parseObject(new String(body, StandardCharsets.UTF_8));
    }

    /** Asserts an ApiResp success and answers it. */
    protected static JSONObject ok(JSONObject resp) {
        // The response message is the failure text, so a refused call shows why it failed.
        assertEquals(200, resp.getIntValue("code"), resp.getString("message"));
        return resp;
    }

    /** Asserts an ApiResp error with the given message. */
    protected static void refused(JSONObject resp, String message) {
        assertEquals(500, resp.getIntValue("code"), resp.toJSONString());
        assertEquals(message, resp.getString("message"));
    }

    /** A JSON object of name, value, name, value… */
    protected static JSONObject body(Object... pairs) {
        JSONObject body = new JSONObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            body.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return body;
    }

    /** Asserts two numbers equal, whatever their scale. */
    protected static void same(String expected, Object actual) {
        // compareTo ignores scale, so "65" equals 65.00, which equals() would not; a null actual
        // becomes "null" and fails as a number format error.
        assertEquals(0, new BigDecimal(expected).compareTo(new BigDecimal(String.valueOf(actual))), expected + " <> " + actual);
    }

    /** Asserts that a page holds exactly one row and answers it. */
    protected static JSONObject one(JSONObject page) {
        assertEquals(1, page.getJSONArray("data").size(), page.toJSONString());
        return page.getJSONArray("data").getJSONObject(0);
    }

    protected String login(String phone, String password) throws Exception {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("password", password);
        return ok(post("/login", null, body)).getJSONObject("data").getString("token");
    }

    protected String adminToken() throws Exception {
        return login(ADMIN_PHONE, ADMIN_PASSWORD);
    }

    protected static String newPhone() {
        // Eleven digits: "17" followed by nine random ones.
        return "17" + RandomUtil.randomNumbers(9);
    }

    /** The password as the front ends send it to the password endpoints (AES with the configured key). */
    protected String encrypt(String password) {
        return SecureUtil.aes(Base64.decode(aesKey)).encryptBase64(password);
    }

    /** Adds a user of a role through /manager/user/edit as the admin, gives it PASSWORD, answers its id. */
    protected String createUser(String roleId, String operatorId, String phone) throws Exception {
        String admin = adminToken();
        JSONObject user = new JSONObject();
        // The name ends in the phone's last four digits: role driver with phone 17123456789 gives
        // driver6789.
        user.put("name", roleId + phone.substring(7));
        user.put("phone", phone);
        user.put("roleId", roleId);
        user.put("operatorId", operatorId);
        user.put("password", PASSWORD);
        user.put("address", "浙江省-杭州市-西湖区");
        user.put("detailAddress", "文三路1号");
        ok(post("/manager/user/edit", admin, user));
        // Takes the first row as the new user, relying on the random phone matching only this one.
        JSONObject page = ok(get("/manager/user/page", admin, "keyword", phone, "roleId", roleId));
        String id = page.getJSONArray("data").getJSONObject(0).getString("id");
        JSONObject password = new JSONObject();
        password.put("userId", id);
        // The password endpoint takes the AES form, unlike edit, which got it in plain.
        password.put("password", encrypt(PASSWORD));
        ok(post("/manager/user/password", admin, password));
        return id;
    }

    /** Uploads a file through POST /file/upload; answers the stored name that imports take. */
    protected String upload(String token, String fileName, byte[] content) throws Exception {
        // No content type is given for the part.
        return ok(call(MockMvcRequestBuilders.multipart("/file/upload").file(new MockMultipartFile("file", fileName, null, content)), token))
                .getJSONObject("data").getString("name");
    }
}
