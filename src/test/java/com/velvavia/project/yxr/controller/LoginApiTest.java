package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import org.junit.jupiter.api.Test;

class LoginApiTest extends ApiTestBase {

    @Test
    void adminLogsInAndReadsItself() throws Exception {
        String token = adminToken();
        assertEquals("admin", ok(get("/manager/user/now", token)).getJSONObject("data").getString("roleId"));
        assertEquals(ADMIN_PHONE, ok(get("/app/now", token)).getJSONObject("data").getString("phone"));
    }
}
