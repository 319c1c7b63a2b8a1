/*
 * Checks the admin endpoints for monthly operating and material costs, and the count pages that
 * combine these costs with judged clearing orders. MONTH is the current yyyy-MM and LAST_YEAR is
 * the year before, so the two cost months never collide. chain builds a full operator, owner,
 * driver, station, device and factory setup, and order pushes a single pickup through to a judged
 * order. The counts test then traces the sums by hand, for the current month, for date ranges and
 * for a single month.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;


import org.junit.jupiter.api.Test;

/** Operating costs, material costs and the counts of operators, owners and users (/manager). */
class OperateCostApiTest extends ApiTestBase {

    static final String MONTH = DateUtil.format(DateUtil.date(), "yyyy-MM");
    static final String LAST_YEAR = String.valueOf(DateUtil.thisYear() - 1);

    @Test
    void operateCostGivenAgainForAMonthReplacesTheFirst() throws Exception {
        String admin = adminToken();
        String operatorId = createUser("operator", null, newPhone());
        // A second cost for the same operator and month replaces the first, so the page later
        // shows two rows (this month and last June) and the money 120.5.
        ok(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", MONTH, "money", 100)));
        ok(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", MONTH, "money", 120.5)));
        ok(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", LAST_YEAR + "-06", "money", 30)));
        JSONObject page = ok(get("/manager/page/operateCost", admin, "id", operatorId));
        assertEquals(2, page.getIntValue("total"));
        // Row 0 is expected to be the current month, ahead of last year's June.
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        assertEquals(MONTH, row.getString("month"));
        same("120.5", row.get("money"));
        ok(post("/manager/del/operateCost", admin, body("id", row.getString("id"))));
        assertEquals(LAST_YEAR + "-06", one(ok(get("/manager/page/operateCost", admin, "id", operatorId))).getString("month"));

        // Each required field is removed in turn: the month, the money and the operator id. The
        // page endpoint also needs the operator id.
        refused(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "money", 1)), "月份不能为空");
        refused(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", MONTH)), "金额不能为空");
        refused(post("/manager/edit/operateCost", admin, body("month", MONTH, "money", 1)), "运营方id不能为空");
        refused(get("/manager/page/operateCost", admin), "运营方id不能为空");
    }

    @Test
    void materialCostGivenAgainForAMonthReplacesTheFirst() throws Exception {
        String admin = adminToken();
        String operatorId = createUser("operator", null, newPhone());
        String orgId = createUser("org", operatorId, newPhone());
        ok(post("/manager/edit/materialCost", admin, body("orgId", orgId, "operatorId", operatorId, "month", MONTH, "money", 40)));
        // The second material cost for the same owner and month replaces 40 with 45, so deleting
        // that single row leaves a total of 0.
        ok(post("/manager/edit/materialCost", admin, body("orgId", orgId, "operatorId", operatorId, "month", MONTH, "money", 45)));
        JSONObject row = one(ok(get("/manager/page/materialCost", admin, "id", orgId)));
        same("45", row.get("money"));
        ok(post("/manager/del/materialCost", admin, body("id", row.getString("id"))));
        assertEquals(0, ok(get("/manager/page/materialCost", admin, "id", orgId)).getIntValue("total"));

        refused(post("/manager/edit/materialCost", admin, body("operatorId", operatorId, "month", MONTH, "money", 1)), "商户id不能为空");
        refused(post("/manager/edit/materialCost", admin, body("orgId", orgId, "month", MONTH, "money", 1)), "运营方id不能为空");
        refused(get("/manager/page/materialCost", admin), "商户id不能为空");
    }

    /** Operator, owner (fixed template 2/kg, monthly), driver, station, device, factory with this month's univalent 5. */
    String[] chain(String admin) throws Exception {
        String operatorId = createUser("operator", null, newPhone());
        String orgPhone = newPhone();
        String orgId = createUser("org", operatorId, orgPhone);
        String driverPhone = newPhone();
        String driverId = createUser("driver", operatorId, driverPhone);
        String configName = "模板" + RandomUtil.randomString(8);
        // The template is type 1, clearingType 0 and moneyTotal 2, which the counts test treats as
        // 2 per kg of checked weight.
        ok(post("/manager/clearing/config/save", admin, body("name", configName, "type", "1", "clearingType", 0, "moneyTotal", 2, "operatorId", operatorId)));
        String configId = one(ok(get("/manager/clearing/config/page", admin, "keyword", configName))).getString("id");
        ok(post("/manager/user/upConfig", admin, body("id", orgId, "clearingConfigId", configId)));
        String stationName = "站" + RandomUtil.randomString(8);
        ok(post("/manager/station/edit", admin, body("name", stationName, "orgId", orgId, "type", "1", "address", "浙江省-杭州市-西湖区")));
        String stationId = one(ok(get("/manager/station/page", admin, "keyword", stationName))).getString("id");
        // The uid starts with "T" and ends with ten random digits, so the keyword search for the
        // device returns only this device.
        String uid = "T" + RandomUtil.randomNumbers(10);
        ok(post("/manager/device/edit", admin, body("uid", uid, "type", 1, "dataRecordSource", 1, "operatorId", operatorId,
                "orgId", orgId, "stationId", stationId, "address", "浙江省-杭州市-西湖区")));
        String deviceId = one(ok(get("/manager/device/page", admin, "keyword", uid))).getString("id");
        ok(post("/manager/device/clearingUser/edit", admin, body("deviceId", deviceId, "userId", driverId)));
        String factoryName = "厂" + RandomUtil.randomString(8);
        ok(post("/manager/factory/edit", admin, body("name", factoryName, "operatorId", operatorId)));
        String factoryId = one(ok(get("/manager/factory/page", admin, "keyword", factoryName))).getString("id");
        // This month's factory price is 5 per kg, which gives the factory money in the counts
        // test.
        ok(post("/manager/factory/edit/univalent", admin, body("factoryId", factoryId, "month", MONTH, "univalent", "5")));
        // The array holds the operator id, owner id, owner phone, driver token, device id and
        // device uid. order reads c[0], c[3], c[4] and c[5].
        return new String[]{operatorId, orgId, orgPhone, login(driverPhone, PASSWORD), deviceId, uid};
    }

    /** The driver picks up oil kg, the operator checks weight kg, the money is judged: one order of status 3. */
    void order(String admin, String[] c, String oil, String weight, String money) throws Exception {
        ok(post("/app/device/order/initiated", c[3], body("deviceId", c[4], "deviceUid", c[5], "type", "0", "oil", oil, "receiveImg", "r.png")));
        // The order is found as the operator's only status-1 order, which works because each
        // earlier order has already been moved on by upStatus and judge.
        String id = one(ok(get("/manager/clearing/order/page1", admin, "operatorId", c[0], "status", "1"))).getString("id");
        // num is the checked weight, and it drives the counted oil rather than the oil the driver
        // reported (12 + 6 = 18 reported, but 15 counted).
        ok(post("/manager/clearing/order/upStatus", admin, body("id", id, "num", weight)));
        ok(post("/manager/clearing/order/judge", admin, body("id", id, "money", money)));
    }

    @Test
    void countsAreTheSumsOfTheJudgedOrders() throws Exception {
        String admin = adminToken();
        String[] c = chain(admin);
        String operatorId = c[0], orgId = c[1];
        // weight 10 x 2 = 20, judged 18; factory 10 x 5 = 50; margin 32.  weight 5: 10, judged 10; factory 25; margin 15
        order(admin, c, "12", "10", "18");
        order(admin, c, "6", "5", "10");
        ok(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", MONTH, "money", 7)));
        ok(post("/manager/edit/operateCost", admin, body("operatorId", operatorId, "month", LAST_YEAR + "-06", "money", 3)));
        ok(post("/manager/edit/materialCost", admin, body("orgId", orgId, "operatorId", operatorId, "month", MONTH, "money", 4)));

        JSONObject op = one(ok(get("/manager/user/operator/page/count", admin, "operatorId", operatorId)));
        assertEquals(operatorId, op.getString("id"));
        // Oil is 10 + 5 = 15 kg, clearing money is the judged 18 + 10 = 28, and factory money is
        // 50 + 25 = 75. The margin is 75 − 28 = 47.
        same("15", op.get("clearingMonthOil"));
        same("28", op.get("clearingMonthMoney"));
        same("75", op.get("factoryMonthMoney"));
        same("47", op.get("mlMonthMoney"));
        same("15", op.get("clearingTotalOil"));
        same("28", op.get("clearingTotalMoney"));
        same("75", op.get("factoryTotalMoney"));
        same("7", op.get("monthOperateCost"));
        // The operating cost for the month is 7, while all months give 7 + 3 = 10. Monthly profit
        // is 47 − 7 = 40 and total profit is 47 − 10 = 37.
        same("10", op.get("operateCost"));
        same("40", op.get("monthProfit"));
        same("37", op.get("profit"));

        JSONObject org = one(ok(get("/manager/user/org/page/count", admin, "operatorId", operatorId)));
        assertEquals(orgId, org.getString("id"));
        assertEquals(operatorId, org.getString("operatorId"));
        same("15", org.get("clearingMonthOil"));
        same("28", org.get("clearingMonthMoney"));
        same("75", org.get("factoryMonthMoney"));
        same("47", org.get("mlMonthMoney"));
        same("15", org.get("clearingTotalOil"));
        same("47", org.get("mlTotalMoney"));
        same("4", org.get("monthMaterialCost"));
        // For the owner, only the material cost of 4 is deducted, so both profits are 47 − 4 = 43.
        same("43", org.get("monthProfit"));
        same("43", org.get("profit"));

        JSONObject user = one(ok(get("/manager/user/page/count", admin, "roleId", "org", "keyword", c[2])));
        assertEquals(orgId, user.getString("id"));
        assertEquals(1, user.getIntValue("stationNum"));
        assertEquals(1, user.getIntValue("deviceNum"));
        same("15", user.get("monthOil"));
        // With a single month of pickups, the monthly average equals that month's 15 kg.
        same("15", user.get("avgMonthOil"));
        user = one(ok(get("/manager/user/page/count", admin, "roleId", "operator", "id", operatorId)));
        assertEquals(1, user.getIntValue("orgNum"));
        assertEquals(1, user.getIntValue("deviceNum"));
        // The operator count shows one owner and one device, and no channel was created.
        assertEquals(0, user.getIntValue("channelNum"));

        // a date range: months from startTime to endTime instead of the current month
        String start = DateUtil.format(DateUtil.offsetMonth(DateUtil.date(), -1), "yyyy-MM") + "-01";
        // This range runs from the first of last month to the first of this month and takes in
        // this month's 15 kg and cost of 7.
        String end = MONTH + "-01";
        op = one(ok(get("/manager/user/operator/page/count", admin, "operatorId", operatorId, "startTime", start, "endTime", end)));
        same("15", op.get("clearingMonthOil"));
        same("7", op.get("monthOperateCost"));
        op = one(ok(get("/manager/user/operator/page/count", admin, "operatorId", operatorId,
                "startTime", LAST_YEAR + "-01-01", "endTime", LAST_YEAR + "-12-01")));
        // Last year's range has no orders, so even the total fields read 0. The range also limits
        // totals, yet it picks up last June's operating cost of 3.
        same("0", op.get("clearingMonthOil"));
        same("0", op.get("clearingTotalOil"));
        same("3", op.get("monthOperateCost"));
        org = one(ok(get("/manager/user/org/page/count", admin, "operatorId", operatorId,
                "startTime", LAST_YEAR + "-01-01", "endTime", LAST_YEAR + "-12-01")));
        same("0", org.get("clearingMonthMoney"));
        same("0", org.get("clearingTotalMoney"));
        same("0", org.get("monthMaterialCost"));
        // a month given
        op = one(ok(get("/manager/user/operator/page/count", admin, "operatorId", operatorId, "month", LAST_YEAR + "-06")));
        same("0", op.get("clearingMonthOil"));
        same("3", op.get("monthOperateCost"));
        org = one(ok(get("/manager/user/org/page/count", admin, "operatorId", operatorId, "month", MONTH)));
        same("28", org.get("clearingMonthMoney"));
        same("4", org.get("materialCost"));
    }
}
