/*
 * Drives the factory endpoints as a freshly created operator. operatorWithFactory() makes the
 * operator and a factory with a random name and answers both the token and the factory id. The
 * tests use them to record per-month univalent values and per-month money and counts. The first
 * test checks how the pages combine these into the current month's univalent and the year's
 * totals, and who may see them; the second checks that giving a month again replaces its value and
 * that deletions take effect.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;


import org.junit.jupiter.api.Test;

/** Factories (/manager/factory): the factory, its monthly univalent and its monthly amounts. */
class FactoryApiTest extends ApiTestBase {

    /**
     * Taken when the class loads, as yyyy-MM; the month page uses this month when none is given.
     */
    static final String MONTH = DateUtil.format(DateUtil.date(), "yyyy-MM");
    static final String YEAR = MONTH.substring(0, 4);
    /** another month of this year, other than the current one */
    static final String OTHER_MONTH = YEAR + (MONTH.endsWith("-01") ? "-02" : "-01");

    /** An operator's token and a factory it adds (operatorId empty: the operator's own). */
    String[] operatorWithFactory(String name) throws Exception {
        String token = operatorToken();
        JSONObject factory = new JSONObject();
        factory.put("name", name);
        factory.put("phone", newPhone());
        factory.put("address", "浙江省-杭州市-西湖区");
        factory.put("detailAddress", "文三路2号");
        ok(post("/manager/factory/edit", token, factory));
        JSONArray rows = ok(get("/manager/factory/page", token, "keyword", name)).getJSONArray("data");
        // The random name makes exactly one row match, so row 0 is the new factory.
        assertEquals(1, rows.size());
        // Index 0 holds the token, index 1 the factory id.
        return new String[]{token, rows.getJSONObject(0).getString("id")};
    }

    String operatorToken() throws Exception {
        String phone = newPhone();
        // No parent id, so the operator stands on its own.
        createUser("operator", null, phone);
        return login(phone, PASSWORD);
    }

    @Test
    void factoryPagesShowMonthUnivalentAndYearTotals() throws Exception {
        String name = "厂" + RandomUtil.randomString(8);
        String[] of = operatorWithFactory(name);
        String token = of[0], id = of[1];
        ok(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", MONTH, "univalent", "3.5")));
        ok(post("/manager/factory/edit/month", token, body("factoryId", id, "month", MONTH, "money", "1000.5", "num", "20")));
        ok(post("/manager/factory/edit/month", token, body("factoryId", id, "month", OTHER_MONTH, "money", "500", "num", "10")));
        // Last year's June must stay out of the year totals.
        ok(post("/manager/factory/edit/month", token, body("factoryId", id, "month", (Integer.parseInt(YEAR) - 1) + "-06", "money", "900", "num", "9")));

        JSONObject row = ok(get("/manager/factory/page", token, "keyword", name)).getJSONArray("data").getJSONObject(0);
        assertEquals(id, row.getString("id"));
        assertEquals("文三路2号", row.getString("detailAddress"));
        assertEquals("3.5", row.getString("univalent"));
        // Year totals add this year's months only: 1000.5 + 500 = 1500.5 in money and 20 + 10 = 30
        // in count.
        same("1500.5", row.get("yearMoney"));
        assertEquals(30, row.getIntValue("yearNum"));

        JSONObject month = ok(get("/manager/factory/month/page", token, "keyword", name, "month", OTHER_MONTH));
        assertEquals(1, month.getIntValue("total"));
        row = month.getJSONArray("data").getJSONObject(0);
        assertEquals(OTHER_MONTH, row.getString("month"));
        // No univalent was given for OTHER_MONTH, so its row has none.
        assertEquals(null, row.getString("univalent"));
        same("500", row.get("money"));
        assertEquals(10, row.getIntValue("num"));
        // Each month row also carries the year totals.
        same("1500.5", row.get("yearMoney"));
        assertEquals(30, row.getIntValue("yearNum"));
        // month empty: the current month
        row = ok(get("/manager/factory/month/page", token, "keyword", name)).getJSONArray("data").getJSONObject(0);
        assertEquals(MONTH, row.getString("month"));
        assertEquals("3.5", row.getString("univalent"));
        same("1000.5", row.get("money"));

        // another operator does not see it; the admin filters by operatorId
        assertEquals(0, ok(get("/manager/factory/page", operatorToken(), "keyword", name)).getIntValue("total"));
        // The operator's own id, read back from /manager/user/now, feeds the admin's filter.
        String operatorId = ok(get("/manager/user/now", token)).getJSONObject("data").getString("id");
        assertEquals(1, ok(get("/manager/factory/page", adminToken(), "keyword", name, "operatorId", operatorId)).getIntValue("total"));

        ok(post("/manager/factory/deleted", token, body("id", id)));
        assertEquals(0, ok(get("/manager/factory/page", token, "keyword", name)).getIntValue("total"));
        // Deleting the factory also hides its month rows.
        assertEquals(0, ok(get("/manager/factory/month/page", token, "keyword", name)).getIntValue("total"));
    }

    @Test
    void univalentAndMonthGivenAgainReplaceTheFirstAndCanBeDeleted() throws Exception {
        String[] of = operatorWithFactory("厂" + RandomUtil.randomString(8));
        String token = of[0], id = of[1];
        ok(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", MONTH, "univalent", "3.5")));
        // Giving MONTH a second time keeps one row with the later value, 4.2.
        ok(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", MONTH, "univalent", "4.2")));
        ok(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", OTHER_MONTH, "univalent", "3")));
        JSONObject page = ok(get("/manager/factory/page/univalent", token, "id", id));
        // Two rows: one for MONTH and one for OTHER_MONTH.
        assertEquals(2, page.getIntValue("total"));
        // The row is picked by month, so page order does not matter.
        JSONObject row = page.getJSONArray("data").stream().map(JSONObject.class::cast)
                .filter(r -> MONTH.equals(r.getString("month"))).findFirst().orElseThrow();
        assertEquals("4.2", row.getString("univalent"));
        ok(post("/manager/factory/deleted/univalent", token, body("id", row.getString("id"))));
        // Only OTHER_MONTH is left.
        assertEquals(1, ok(get("/manager/factory/page/univalent", token, "id", id)).getIntValue("total"));
        // deleted: giving it again adds a new one
        ok(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", MONTH, "univalent", "5")));
        assertEquals(2, ok(get("/manager/factory/page/univalent", token, "id", id)).getIntValue("total"));

        ok(post("/manager/factory/edit/month", token, body("factoryId", id, "month", MONTH, "money", "100", "num", "2")));
        // The second month entry replaces the first: one row with money 300 and count 6.
        ok(post("/manager/factory/edit/month", token, body("factoryId", id, "month", MONTH, "money", "300", "num", "6")));
        page = ok(get("/manager/factory/page/month", token, "id", id));
        assertEquals(1, page.getIntValue("total"));
        row = page.getJSONArray("data").getJSONObject(0);
        same("300", row.get("money"));
        assertEquals(6, row.getIntValue("num"));
        ok(post("/manager/factory/deleted/month", token, body("id", row.getString("id"))));
        assertEquals(0, ok(get("/manager/factory/page/month", token, "id", id)).getIntValue("total"));

        // Without a univalent the edit is refused.
        refused(post("/manager/factory/edit/univalent", token, body("factoryId", id, "month", MONTH)), "单价不能为空");
        // Without a name the factory edit is refused.
        refused(post("/manager/factory/edit", token, body("phone", newPhone())), "回收厂名称不能为空");
    }
}
