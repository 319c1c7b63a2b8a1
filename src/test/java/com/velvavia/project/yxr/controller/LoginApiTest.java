/*
 * Logs in through /login and checks the answers: the admin reads itself through both the manager
 * and app endpoints; a wrong password, an unknown phone and a frozen account are refused; and the
 * login answer's createTime matches what the database holds.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class LoginApiTest extends ApiTestBase {

    @Test
    void adminLogsInAndReadsItself() throws Exception {
        String token = adminToken();
        // The user object in the login answer carries no passwd key.
        assertFalse(ok(post("/login", null, credentials(ADMIN_PHONE, ADMIN_PASSWORD))).getJSONObject("data").getJSONObject("user").containsKey("passwd"));
        assertEquals("admin", ok(get("/manager/user/now", token)).getJSONObject("data").getString("roleId"));
        assertEquals(ADMIN_PHONE, ok(get("/app/now", token)).getJSONObject("data").getString("phone"));
    }

    @Test
    void wrongPasswordUnknownPhoneAndFrozenUserAreRefused() throws Exception {
        refused(post("/login", null, credentials(ADMIN_PHONE, "Wrong123")), "密码错误");
        refused(post("/login", null, credentials(newPhone(), PASSWORD)), "用户不存在");

        String phone = newPhone();
        String id = createUser("workers", null, phone);
        // The login works before the freeze, so the later refusal comes from the freeze alone.
        login(phone, PASSWORD);
        JSONObject status = new JSONObject();
        status.put("id", id);
        status.put("status", "0");
        // Status "0" freezes the account.
        ok(post("/manager/upStatus", adminToken(), status));
        refused(post("/login", null, credentials(phone, PASSWORD)), "账号已被冻结，联系运营方管理解冻后重新登录！");
    }

    @Test
    void answersShowTimesAsStored(@Autowired JdbcTemplate jdbc) throws Exception {
        JSONObject user = ok(post("/login", null, credentials(ADMIN_PHONE, ADMIN_PASSWORD))).getJSONObject("data").getJSONObject("user");
        // The time is formatted in SQL from the stored column, so the answer must show it as
        // stored, with no zone shift.
        assertEquals(jdbc.queryForObject("SELECT DATE_FORMAT(create_time, '%Y-%m-%d %H:%i:%s') FROM core_user WHERE phone = ?",
                String.class, ADMIN_PHONE), user.getString("createTime"));
    }

    /**
     * Builds the login body from a phone and a password.
     */
    private static JSONObject credentials(String phone, String password) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("password", password);
        return body;
    }
}
