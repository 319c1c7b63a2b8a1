/*
 * Tests the dashboard endpoints under /visual/index, called without a token, against one data set.
 * StatisticsData builds that data set once per class in its @BeforeAll through the program's own
 * endpoints and keeps the ids and names in instance fields that every test reads. Each query
 * filters by the operator id, or by the province or district of the data set's random address, so
 * only this data set's rows come back. The expected figures follow from the orders made there:
 * settled order 1 is 50 kg gross, 40 kg verified and paid 80, and the factory price is 3 a kg.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** Issue 12: the dashboard (/visual/index), on one operator's data set, filtered by its id or its own address. */
class VisualIndexApiTest extends StatisticsData {

    /**
     * Prefixes /visual/index, sends a null token and answers the response's "data" array; one
     * below answers "data" as an object.
     */
    JSONArray list(String url, Object... params) throws Exception {
        return ok(get("/visual/index" + url, null, params)).getJSONArray("data");
    }

    JSONObject one(String url, Object... params) throws Exception {
        return ok(get("/visual/index" + url, null, params)).getJSONObject("data");
    }

    @Test
    void ranksOfRegionsOperatorsOwnersStationsAndChannels() throws Exception {
        // The operator filter leaves a single region, the data set's province. Its oil is the 40
        // kg verified weight of order 1, not the 50 kg gross.
        JSONObject region = single(list("/count/regionOil/rank", "id", op));
        assertEquals(province, region.getString("address"));
        assertEquals("1", region.getString("orgNum"));
        assertEquals("1", region.getString("deviceNum"));
        same("40", region.get("oilNum"));
        JSONObject operator = single(list("/count/operatorOil/rank", "id", op));
        assertEquals(names.get(op), operator.getString("name"));
        assertEquals("1", operator.getString("orgNum"));
        assertEquals("1", operator.getString("deviceNum"));
        same("40", operator.get("oilNum"));
        JSONObject owner = single(list("/count/org/rank", "id", op, "size", "5"));
        assertEquals(names.get(org), owner.getString("name"));
        same("40", owner.get("oil"));
        // size is passed as a number here and as a string for the org rank above, so both forms of
        // the parameter are exercised.
        JSONObject station = single(list("/count/station/regionOil/rank", "id", op, "size", 5));
        assertEquals(stationName, station.getString("name"));
        same("40", station.get("oil"));
        // the channel's rank counts the gross oil of settled orders
        JSONObject channelRank = single(list("/channel/rank", "id", op));
        assertEquals(names.get(channel), channelRank.getString("name"));
        // 50 is order 1's gross weight, unlike the 40 verified weight used by the other ranks.
        same("50", channelRank.get("oil"));
    }

    @Test
    void newOwnersDevicesDistributionProductivityAndGoal() throws Exception {
        // Hutool's thisMonth is zero-based, so + 1 gives the month number without padding, such as
        // "3" for March, the form in which these series key their month.
        String monthNo = String.valueOf(DateUtil.thisMonth() + 1);
        assertEquals(1, byKey(list("/count/newOrg", "id", op), "time", monthNo).getIntValue("num"));
        // New devices are keyed by "day" rather than "time", but with the same month number. The
        // size check below shows the series has one entry for each of 12 months.
        assertEquals(1, byKey(list("/count/newDevice", "id", op), "day", monthNo).getIntValue("num"));
        assertEquals(12, list("/count/newDevice", "id", op).size());

        // type 0 groups stations by province, 2 by district and 1 by city, each yielding one group
        // for this data set; type 3 is refused.
        JSONObject stations = single(list("/count/region/station", "type", 0, "id", op));
        assertEquals(province, stations.getString("name"));
        assertEquals("1", stations.getString("num"));
        assertEquals(district, single(list("/count/region/station", "type", 2, "id", op)).getString("name"));
        JSONObject owners = single(list("/count/region/org", "type", 1, "id", op));
        assertEquals(city, owners.getString("name"));
        assertEquals("1", owners.getString("num"));
        refused(get("/visual/index/count/region/org", null, "type", 3, "id", op), "未知类型，查询失败！");

        // Productivity must give the same figures whether filtered by operator id or by the
        // province name; each filter pair is passed directly as the varargs parameters.
        for (Object[] filter : new Object[][]{{"id", op}, {"address", province}}) {
            JSONObject productivity = one("/count/productivity", filter);
            same("40", productivity.get("oilTotal"));
            assertEquals("1", productivity.getString("deviceNum"));
            assertEquals("1", productivity.getString("stationNum"));
        }
        JSONObject goal = one("/count/operator/goal", "id", op);
        // 5 is the goal set for MONTH in data().
        assertEquals("5", goal.getString("goal"));
        assertEquals("1", goal.getString("num"));
    }

    @Test
    void monthlyOilMaintenanceMarginAndFactoryUnivalent() throws Exception {
        JSONObject operator = single(list("/count/operator/oil", "id", op));
        assertEquals(names.get(op), operator.getString("name"));
        JSONArray months = operator.getJSONArray("oilVoList");
        assertEquals(4, months.size());
        // Only the last of the four monthly entries is checked; it is this month's 40 kg verified
        // weight.
        same("40", last(months).get("oil"));

        JSONArray gross = list("/count/month/oil", "id", op);
        assertEquals(12, gross.size());
        // This series keys months as yyyy-MM, like MONTH, and its last entry carries order 1's
        // gross 50 kg.
        assertEquals(MONTH, last(gross).getString("month"));
        same("50", last(gross).get("oil"));
        JSONObject thisMonth = byKey(list("/count/month/order/maintenance", "id", op), "month", MONTH);
        same("40", thisMonth.get("oil"));
        assertEquals("1", thisMonth.getString("num"));

        JSONArray margin = list("/count/mlCount", "id", op);
        assertEquals(12, margin.size());
        // Unlike the yyyy-MM series above, this one keys months by the unpadded month number.
        assertEquals(String.valueOf(DateUtil.thisMonth() + 1), last(margin).getString("month"));
        same("40", last(margin).get("total"));
        JSONObject factory = single(list("/count/factory/univalent", "id", op));
        assertEquals(factoryName, factory.getString("name"));
        // The last price in the factory's series is the univalent of 3 set for MONTH.
        same("3", last(factory.getJSONArray("factoryUnivalentVos")).get("univalent"));
    }

    @Test
    void financeFigures() throws Exception {
        // settled order: 40 kg verified, 80 paid to the owner (cash: a paid withdrawal), factory 40 x 3 = 120
        JSONObject finance = one("/count/finance", "id", op);
        same("80", finance.get("total"));
        same("80", finance.get("withdrawalsTotal"));
        JSONArray monthly = one("/count/month/finance", "id", op).getJSONArray("totalList");
        assertEquals(12, monthly.size());
        // Here the month is the two-digit "MM" form, for example "03", a third month format among
        // these endpoints.
        assertEquals(DateUtil.format(DateUtil.date(), "MM"), last(monthly).getString("month"));
        same("80", last(monthly).get("money"));
        JSONObject money = one("/finance/count/money", "id", op);
        // total is 40 kg x 3 = 120 at the factory price, cbTotal is the 80 paid to the owner, and
        // mlTotal is their difference, 120 - 80 = 40.
        same("120", money.get("total"));
        same("80", money.get("cbTotal"));
        same("40", money.get("mlTotal"));
    }

    @Test
    void orderDeviceAndMaintenancePages() throws Exception {
        // All three orders of the device are counted, whether filtered by operator id or by the
        // district name alone.
        assertEquals(3, ok(get("/visual/index/clearing/order/page", null, "id", op)).getIntValue("total"));
        assertEquals(3, ok(get("/visual/index/clearing/order/page", null, "address", district)).getIntValue("total"));
        // Status 3 leaves only the settled order, whose gross oil is 50 and whose clearingOil is
        // the verified 40.
        JSONObject settled = single(list("/clearing/order/page", "id", op, "status", 3));
        assertEquals(uid, settled.getString("deviceUid"));
        assertEquals(stationName, settled.getString("stationName"));
        same("50", settled.get("oil"));
        same("40", settled.get("clearingOil"));
        // Searching by the settled order's orderSn as keyword must return that same order.
        assertEquals(settled.getString("id"), single(list("/clearing/order/page", "id", op, "keyword", settled.getString("orderSn"))).getString("id"));

        // The path is called as spelled, "devcie". It lists the data set's one device with its
        // station and the full hyphenated address.
        JSONObject waiting = single(list("/devcie/page", "id", op));
        assertEquals(uid, waiting.getString("deviceUid"));
        assertEquals(stationName, waiting.getString("stationName"));
        assertEquals(address, waiting.getString("address"));

        // This page filters by "operatorId", not "id" like the others. Status "1" is the value
        // sent when the upkeep record was made.
        JSONObject record = single(list("/maintenance/record/page", "operatorId", op));
        assertEquals(uid, record.getString("deviceUid"));
        assertEquals(names.get(maintenance), record.getString("maintenanceName"));
        assertEquals(stationName, record.getString("stationName"));
        assertEquals("1", record.getString("status"));
    }
}

/**
 * One operator's data set, made through the program's endpoints under an address of its own:
 * a channel, an owner (cash template 2 a kg), a driver, a maintenance worker, a station and a device;
 * order 1 gross 50 kg verified 40 kg and settled at 80 (factory univalent 3), order 2 gross 30 verified 25 (50.00),
 * order 3 asked by the owner and taken by the driver; an upkeep record; a goal of 5 for this month.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
abstract class StatisticsData extends ApiTestBase {
    /**
     * Computed once at class load and shared by the factory price, the goal and the month
     * assertions, which all must name the same month.
     */
    static final String MONTH = DateUtil.format(DateUtil.date(), "yyyy-MM");
    /**
     * Random eight-character names make a province, city and district that only this data set
     * uses, so address filters match nothing else. They are joined with "-" in the
     * province-city-district format the program's address fields take.
     */
    final String province = "P" + RandomUtil.randomString(8) + "省";
    final String city = "C" + RandomUtil.randomString(8) + "市";
    final String district = "D" + RandomUtil.randomString(8) + "区";
    final String address = province + "-" + city + "-" + district;
    /**
     * Filled by user(): names maps each user id to its generated name for the name assertions, and
     * tokens maps it to its login token.
     */
    final Map<String, String> names = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    String admin, op, channel, org, driver, maintenance, stationId, stationName, deviceId, uid, factoryName;

    static JSONObject single(JSONArray rows) {
        // Fails with the rows as message unless exactly one row came back.
        assertEquals(1, rows.size(), rows.toJSONString());
        return rows.getJSONObject(0);
    }

    static JSONObject last(JSONArray rows) {
        // The last row of a series; an empty array makes the index -1 and the read throws.
        return rows.getJSONObject(rows.size() - 1);
    }

    static JSONObject byKey(JSONArray rows, String key, String value) {
        // Compares the key's value as a string, so numeric month fields match a string such as
        // "3". It throws an AssertionError listing all rows when no row matches.
        return rows.stream().map(o -> (JSONObject) o).filter(o -> value.equals(o.getString(key))).findFirst()
                .orElseThrow(() -> new AssertionError(key + "=" + value + " not in " + rows.toJSONString()));
    }

    /** A user of the role at this data set's address, logged in; answers its id. */
    String user(String role, String operatorId, String channelId) throws Exception {
        String phone = newPhone();
        String name = role + RandomUtil.randomString(8);
        // Creates the user at this data set's address under the given operator and channel, either
        // of which may be null.
        ok(post("/manager/user/edit", admin, body("name", name, "phone", phone, "roleId", role, "operatorId", operatorId,
                "channelId", channelId, "password", PASSWORD, "address", address, "detailAddress", "1号")));
        // The new id is read back by searching the phone within the role; the first row is taken.
        String id = ok(get("/manager/user/page", admin, "keyword", phone, "roleId", role)).getJSONArray("data").getJSONObject(0).getString("id");
        // The password is set again through the password endpoint with encrypt(PASSWORD) before
        // the login below.
        ok(post("/manager/user/password", admin, body("userId", id, "password", encrypt(PASSWORD))));
        names.put(id, name);
        tokens.put(id, login(phone, PASSWORD));
        return id;
    }

    /**
     * Finds the device's order by gross oil among up to 100 rows. BigDecimal compareTo makes "50"
     * match 50.00, and a null oil matches the one order saved without oil, order 3.
     */
    JSONObject order(String oil) throws Exception {
        JSONArray rows = ok(get("/manager/clearing/order/page", admin, "deviceUid", uid, "pageSize", 100)).getJSONArray("data");
        return rows.stream().map(o -> (JSONObject) o)
                .filter(o -> oil == null ? o.get("oil") == null : o.get("oil") != null && new BigDecimal(oil).compareTo(o.getBigDecimal("oil")) == 0)
                .findFirst().orElseThrow(() -> new AssertionError(oil + " not in " + rows.toJSONString()));
    }

    /**
     * The driver saves a pick-up of the given gross oil, and the admin then records the verified
     * weight as num; the order's id is returned.
     */
    String pickUp(String oil, String weight) throws Exception {
        ok(post("/app/clearing/order/save", tokens.get(driver), body("deviceId", deviceId, "deviceUid", uid, "type", "0",
                "oil", oil, "receiveImg", "r.png")));
        String id = order(oil).getString("id");
        ok(post("/manager/clearing/order/upStatus", admin, body("id", id, "num", weight)));
        return id;
    }

    @BeforeAll
    void data() throws Exception {
        admin = adminToken();
        // The operator is made first because every other user takes its id; the owner also needs
        // the channel's id, so the channel comes before it.
        op = user("operator", null, null);
        String opToken = tokens.get(op);
        channel = user("channel", op, null);
        org = user("org", op, channel);
        driver = user("driver", op, null);
        maintenance = user("maintenance", op, null);

        String template = "tpl" + RandomUtil.randomString(10);
        // A template of type 1 with clearingType 1, moneyTotal 2 and an empty ladder list, bound
        // to the owner through upConfig.
        ok(post("/manager/clearing/config/save", admin, body("name", template, "type", "1", "clearingType", 1,
                "moneyTotal", "2", "operatorId", op, "clearingLadderSaveDTOS", new JSONArray())));
        String templateId = ok(get("/manager/clearing/config/page", admin, "keyword", template)).getJSONArray("data").getJSONObject(0).getString("id");
        ok(post("/manager/user/upConfig", admin, body("id", org, "clearingConfigId", templateId)));

        stationName = "站" + RandomUtil.randomString(8);
        ok(post("/manager/station/edit", opToken, body("name", stationName, "orgId", org, "type", "1", "address", address, "detailAddress", "2号")));
        stationId = ok(get("/manager/station/page", opToken, "keyword", stationName)).getJSONArray("data").getJSONObject(0).getString("id");
        uid = "VS" + RandomUtil.randomNumbers(10);
        ok(post("/manager/device/edit", opToken, body("uid", uid, "type", 1, "operatorId", op, "channelId", channel, "orgId", org,
                "stationId", stationId, "dataRecordSource", 1, "address", address)));
        deviceId = ok(get("/manager/device/page", opToken, "stationId", stationId)).getJSONArray("data").getJSONObject(0).getString("id");
        // Making the driver the device's clearing user is what lets the driver save orders for it
        // in pickUp.
        ok(post("/manager/device/clearingUser/edit", admin, body("deviceId", deviceId, "userId", driver, "operatorId", op)));

        factoryName = "fac" + RandomUtil.randomString(10);
        ok(post("/manager/factory/edit", admin, body("name", factoryName, "operatorId", op, "address", address)));
        String factoryId = ok(get("/manager/factory/page", admin, "operatorId", op, "keyword", factoryName)).getJSONArray("data").getJSONObject(0).getString("id");
        // A univalent of 3 for MONTH gives the factory total of 40 x 3 = 120 checked in
        // financeFigures.
        ok(post("/manager/factory/edit/univalent", admin, body("factoryId", factoryId, "month", MONTH, "univalent", "3")));

        // Only order 1 is judged (paid 80); order 2 is verified at 25 but never judged, so it
        // never counts as settled.
        ok(post("/manager/clearing/order/judge", admin, body("id", pickUp("50", "40"), "money", "80")));
        pickUp("30", "25");
        ok(post("/app/device/order/initiated", tokens.get(org), body("deviceId", deviceId, "deviceUid", uid, "type", "0")));
        // The owner's order has no oil, so order(null) finds it for the driver to take.
        ok(post("/app/clearing/order/upStatus", tokens.get(driver), body("id", order(null).getString("id"))));

        ok(post("/app/upkeep/initiated", tokens.get(maintenance), body("deviceId", deviceId, "deviceUid", uid, "type", "0",
                "status", "1", "content", "日常保养")));
        // The goal is set for MONTH, the month the goal endpoint reports.
        ok(post("/manager/operator/goal/edit", admin, body("operatorId", op, "month", MONTH, "goal", 5)));
    }
}
