/*
 * Checks the mini-program statistics endpoints against the orders, users and station prepared by
 * StatisticsData, calling each endpoint with the token that tokens maps to a user key. data and
 * rows unwrap a successful response as an object or an array; amounts go through same so scale
 * does not matter, while counts are compared as strings.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/** Issue 12: the mini program's statistics, read with the data set's own users' tokens. */
class AppStatisticsApiTest extends StatisticsData {

    /**
     * Asserts code 200 before unwrapping, so a refused call fails here with the server's message.
     */
    JSONObject data(String url, String user, Object... params) throws Exception {
        return ok(get(url, tokens.get(user), params)).getJSONObject("data");
    }

    JSONArray rows(String url, String user, Object... params) throws Exception {
        return ok(get(url, tokens.get(user), params)).getJSONArray("data");
    }

    @Test
    void overviewOfOilStationsAndUsers() throws Exception {
        // Only one region row is expected, named after the data set's province; its oilNum is 40,
        // not the 65 of the overview totals below.
        JSONObject region = single(rows("/app/count/regionOil/rank", op));
        assertEquals(province, region.getString("address"));
        assertEquals("1", region.getString("orgNum"));
        assertEquals("1", region.getString("deviceNum"));
        same("40", region.get("oilNum"));
        // verified and settled orders: 40 + 25 kg, all picked up today
        for (String user : new String[]{op, channel, org}) {
            JSONObject oil = data("/app/overview/count/oil", user);
            same("65", oil.get("total"));
            same("65", oil.get("today"));
            same("65", oil.get("month"));
        }
        // Daily series for the owner: 30 rows ending with today, where all 65 fall, so the oldest
        // day holds 0.
        JSONArray days = rows("/app/overview/count/oil/month", org);
        assertEquals(30, days.size());
        assertEquals(DateUtil.today(), last(days).getString("time"));
        same("65", last(days).get("oil"));
        same("0", days.getJSONObject(0).get("oil"));

        // byRole answers different fields per caller: deviceNum and oilTotal for op; deviceNum,
        // qyNum and lqNum for driver.
        JSONObject operatorCount = data("/app/count/byRole", op);
        assertEquals("1", operatorCount.getString("deviceNum"));
        same("65", operatorCount.get("oilTotal"));
        JSONObject driverCount = data("/app/count/byRole", driver);
        assertEquals("1", driverCount.getString("deviceNum"));
        assertEquals("1", driverCount.getString("qyNum"));
        assertEquals("0", driverCount.getString("lqNum"));

        // The weekly counts are expected to equal the totals, 1 each.
        JSONObject users = data("/app/overview/count/station/num", op);
        assertEquals("1", users.getString("channelNum"));
        assertEquals("1", users.getString("orgNum"));
        assertEquals("1", users.getString("weekChannelNum"));
        assertEquals("1", users.getString("weekOrgNum"));
        // This endpoint returns a bare count in data, read as a string: 1 for op and org, 0 for
        // driver.
        assertEquals("1", ok(get("/app/overview/count/station", tokens.get(op))).getString("data"));
        assertEquals("1", ok(get("/app/overview/count/station", tokens.get(org))).getString("data"));
        assertEquals("0", ok(get("/app/overview/count/station", tokens.get(driver))).getString("data"));
    }

    @Test
    void settledMoneyOfStationsChannelsAndOwners() throws Exception {
        // Each type groups money by a different key; the key used to look up a token doubles as
        // the expected row id, and each group holds 80.
        for (String[] group : new String[][]{{"station", stationId}, {"channel", channel}, {"org", org}}) {
            JSONObject row = single(rows("/app/operating/order/count/clearingMoney", op, "type", group[0]));
            assertEquals(group[1], row.getString("id"));
            same("80", row.get("money"));
        }
        same("80", single(rows("/app/operating/order/count/clearingMoney", channel, "type", "org")).get("money"));
    }

    /** Only fully cleared orders (order_clearing_status 2) count as money here; settling leaves that status 0. */
    @Test
    void moneyCountsOnlyFullyClearedOrders() throws Exception {
        // Both endpoints return total and month, 0 here because no order of the data set is fully
        // cleared.
        for (String url : new String[]{"/app/operator/count/money", "/app/earnings/count/money"}) {
            JSONObject money = data(url, org);
            same("0", money.get("total"));
            same("0", money.get("month"));
        }
        same("0", data("/app/count/byRole", op).get("moneyTotal"));
        JSONArray days = rows("/app/earnings/count/money/month", org);
        assertEquals(30, days.size());
        same("0", last(days).get("money"));
    }

    /** The last 30 days before today, one row a day. */
    @Test
    void newChannelsAndOwnersOfTheLast30Days() throws Exception {
        for (String url : new String[]{"/app/operator/count/newChannel", "/app/operator/count/newOrg"}) {
            JSONArray days = rows(url, op);
            assertEquals(30, days.size());
            // Unlike the oil series, which ends today, these series end yesterday.
            assertEquals(DateUtil.formatDate(DateUtil.yesterday()), last(days).getString("time"));
        }
    }
}
