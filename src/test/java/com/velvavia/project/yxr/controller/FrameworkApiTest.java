/*
 * Checks behaviour shared by all endpoints: the root redirect, the enum list filter, token checks
 * and serving an uploaded file back.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class FrameworkApiTest extends ApiTestBase {

    @Test
    void rootRedirectsToTheManagerLoginPage() throws Exception {
        // No token is sent, yet the root still answers with a redirect.
        MockHttpServletResponse response = mvc.perform(MockMvcRequestBuilders.get("/")).andReturn().getResponse();
        assertEquals(302, response.getStatus());
        assertEquals("http://localhost:8080/manager/index.html#login", response.getRedirectedUrl());
    }

    @Test
    void enumListIsFilteredByType() throws Exception {
        JSONArray list = ok(get("/config/enum/list/new", null, "type", "station_type")).getJSONArray("data");
        // Exactly two station_type entries are expected, and each returned item must carry that
        // type.
        assertEquals(2, list.size());
        list.forEach(item -> assertEquals("station_type", ((JSONObject) item).getString("type")));
    }

    @Test
    void requestWithoutOrWithBadTokenIsRefused() throws Exception {
        JSONObject resp = get("/manager/user/now", null);
        assertEquals(401, resp.getIntValue("code"));
        // A token that cannot be read is refused just as a missing one is.
        assertEquals(401, get("/manager/user/now", "not-a-token").getIntValue("code"));
    }

    @Test
    void uploadedFileIsServed() throws Exception {
        byte[] content = "oil,weight\n1,2\n".getBytes(StandardCharsets.UTF_8);
        // upload() answers the stored name, which is then fetched under /upload/ without a token
        // and must match byte for byte.
        String name = upload(adminToken(), "weights.csv", content);
        byte[] served = mvc.perform(MockMvcRequestBuilders.get("/upload/" + name)).andReturn().getResponse().getContentAsByteArray();
        assertArrayEquals(content, served);
    }
}
