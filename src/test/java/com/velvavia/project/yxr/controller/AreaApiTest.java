/*
 * Drives the province, city and district endpoints end to end: the admin adds areas through the
 * edit endpoints, the list endpoints are read with no token, and the helpers compare names and
 * check pinyin order.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class AreaApiTest extends ApiTestBase {

    @Test
    void editedAreasAreListedSortedWithoutTokenAndDeleted() throws Exception {
        String token = adminToken();
        // The random suffix keeps these provinces apart from rows left by earlier runs.
        String suffix = RandomUtil.randomNumbers(6);
        ok(post("/manager/province/edit", token, body("name", "浙江" + suffix)));
        ok(post("/manager/province/edit", token, body("name", "安徽" + suffix)));
        JSONArray provinces = ok(get("/app/province/list", null)).getJSONArray("data");
        assertSorted(provinces, "pinyin");
        JSONObject zhejiang = find(provinces, "浙江" + suffix);
        // No pinyin was sent for the province, so the server derived it from the name plus the
        // suffix.
        assertEquals("zhejiang" + suffix, zhejiang.getString("pinyin"));
        String provinceId = zhejiang.getString("id");

        ok(post("/manager/city/edit", token, body("name", "宁波", "parent", provinceId, "pinyin", "nb")));
        ok(post("/manager/city/edit", token, body("name", "杭州", "parent", provinceId, "pinyin", "hz")));
        JSONArray cities = ok(get("/manager/city/list", null, "id", provinceId)).getJSONArray("data");
        // Cities come back ordered by pinyin, hz before nb, so the first row and cityId belong to
        // 杭州.
        assertEquals(List.of("杭州", "宁波"), names(cities));
        String cityId = cities.getJSONObject(0).getString("id");

        ok(post("/manager/district/edit", token, body("name", "西湖区", "parent", cityId)));
        ok(post("/manager/district/edit", token, body("name", "上城区", "parent", cityId)));
        // Districts, sent without pinyin, are expected in the order they were added.
        assertEquals(List.of("西湖区", "上城区"), names(ok(get("/app/district/list", null, "id", cityId)).getJSONArray("data")));

        // Deleting the first city leaves only 宁波 under the province.
        ok(post("/manager/city/del", token, body("id", cityId)));
        assertEquals(List.of("宁波"), names(ok(get("/app/city/list", null, "id", provinceId)).getJSONArray("data")));
        ok(post("/manager/province/del", token, body("id", provinceId)));
        assertTrue(names(ok(get("/manager/province/list", null)).getJSONArray("data")).contains("安徽" + suffix));
        assertTrue(!names(ok(get("/manager/province/list", null)).getJSONArray("data")).contains("浙江" + suffix));
    }

    @Test
    void editWithoutRequiredFieldIsRefusedWithItsMessage() throws Exception {
        // A city without a parent is refused with the message asserted.
        refused(post("/manager/city/edit", adminToken(), body("name", "宁波", "pinyin", "nb")), "所属省不能为空");
    }

    private static List<String> names(JSONArray list) {
        return list.stream().map(o -> ((JSONObject) o).getString("name")).collect(Collectors.toList());
    }

    private static JSONObject find(JSONArray list, String name) {
        // orElseThrow fails the test with NoSuchElementException when no row has the name.
        return list.stream().map(o -> (JSONObject) o).filter(o -> name.equals(o.getString("name"))).findFirst().orElseThrow();
    }

    /**
     * Checks non-decreasing order by String.compareTo; a list of zero or one row passes, and a row
     * without the field fails with NullPointerException.
     */
    private static void assertSorted(JSONArray list, String field) {
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list.getJSONObject(i - 1).getString(field).compareTo(list.getJSONObject(i).getString(field)) <= 0);
        }
    }
}
