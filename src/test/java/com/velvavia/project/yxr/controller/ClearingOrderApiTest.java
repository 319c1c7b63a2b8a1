/*
 * Drives clearing orders end to end through the HTTP endpoints: an owner or driver creates an
 * order, the driver takes and fills it, and the manager verifies its weight, which prices it from
 * the owner's settlement template. Each test first calls team() to create the operator, owner and
 * driver and keep their ids and tokens in the support class's fields. It then calls template() and
 * device(), because an order needs a template on the owner and a device with a driver. Orders are
 * found again through the manager page by device uid and gross oil, and exports are read back as
 * spreadsheet rows. The statuses checked are -1 waiting, 0 taken, 1 picked up, 2 verified, 4
 * revoked and 5 set by batch.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Issue 8: clearing orders from the app's pick-up to the verified amount. */
class ClearingOrderApiTest extends ClearingOrderTestSupport {

    @Test
    void orderFromInitiationToVerifiedAmount() throws Exception {
        team();
        // A ladder template with settlement type 0 and steps of 50 kg at 2 and 100 kg at 1.5; the
        // settlement type shows up again in the exports at the end.
        template("0", 0, null, "50", "2", "100", "1.5");
        String[] dev = device(true);
        // the owner asks for a pick-up: it waits for a driver (-1)
        ok(post("/app/device/order/initiated", orgToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0")));
        // The keyword is the device uid, so the driver's list holds only this order; one() takes
        // its single row, and its id drives every later step.
        JSONObject waiting = one(ok(get("/app/clearing/order/my/page", driverToken, "status", "-1", "keyword", dev[1])));
        assertEquals("-1", waiting.getString("status"));
        String id = waiting.getString("id");
        // the driver takes it (0), then brings 80 kg with the receipt (1)
        ok(post("/app/clearing/order/upStatus", driverToken, body("id", id)));
        // The status 0 list now returns the same id, so taking the order moved it from -1 to 0
        // rather than creating another.
        assertEquals(id, one(ok(get("/app/clearing/order/my/page", driverToken, "status", "0", "keyword", dev[1]))).getString("id"));
        // Saving with the id fills the taken order instead of adding one; the 80 kg gross stays on
        // the order as oil, while the verified weight later goes to clearingOil.
        ok(post("/app/clearing/order/save", driverToken, body("id", id, "deviceId", dev[0], "deviceUid", dev[1],
                "type", "0", "oil", "80", "receiveImg", "r.png")));
        JSONObject picked = one(ok(get("/app/clearing/order/page", driverToken, "deviceUid", dev[1])));
        assertEquals("1", picked.getString("status"));
        // compareTo is used rather than equals, because BigDecimal.equals also compares scale and
        // the stored 80 may come back as 80.00.
        assertEquals(0, new BigDecimal("80").compareTo(picked.getBigDecimal("oil")));
        // the manager verifies 60 kg: ladder step 100 kg at 1.5 -> 90.00
        ok(post("/manager/clearing/order/upStatus", admin, body("id", id, "num", "60")));
        // order() with null oil needs exactly one order on the device, which holds because the
        // pick-up was filled rather than duplicated.
        JSONObject verified = order(dev[1], null);
        assertEquals("2", verified.getString("status"));
        assertEquals("0", verified.getString("clearingType"));
        assertEquals(driverName, verified.getString("driverName"));
        assertEquals(0, new BigDecimal("60").compareTo(verified.getBigDecimal("clearingOil")));
        // 60 kg is above the 50 kg step, so the 100 kg step applies: 60 × 1.5 = 90.
        assertEquals(0, new BigDecimal("90").compareTo(verified.getBigDecimal("clearingMoney")));

        // The order export is filtered by owner; download() turns the returned link into rows
        // keyed by column index, with the header as the first row.
        List<Map<Integer, String>> rows = download(ok(post("/manager/clearing/order/export", admin, body("orgId", org))));
        assertTrue(rows.stream().anyMatch(r -> r.containsValue(dev[1]) && r.containsValue("已核验") && r.containsValue(driverName)));
        // The settlement export shows the template's settlement type 0 by its label, next to the
        // verified status label.
        rows = download(ok(post("/manager/clearing/order/clearing/export", admin, body("orgId", org))));
        assertTrue(rows.stream().anyMatch(r -> r.containsValue("月结") && r.containsValue("已核验")));
    }

    /**
     * Three orders are verified on one device and each is found again by its gross oil, so the
     * gross values here must all differ.
     */
    @Test
    void ladderFallsBackToLargestStepAndFixedPrice() throws Exception {
        team();
        template("0", 0, null, "50", "2", "100", "1.5");
        String[] dev = device(true);
        // 30 kg falls within the first step of 50 kg, so 30 × 2 = 60.00.
        assertEquals("60.00", verify(dev, "35", "30"));    // step 50 kg at 2
        // 120 kg is above both steps, so the 100 kg step is used: 120 × 1.5 = 180.00.
        assertEquals("180.00", verify(dev, "130", "120")); // above every step: largest step (100 kg at 1.5)
        // A new fixed template replaces the owner's ladder one for the verifications that follow.
        template("1", 0, "2.5");
        assertEquals("25.00", verify(dev, "12", "10"));   // fixed 2.5 a kg
        // An upStatus without num is refused with the message that the single verification weight
        // must not be empty.
        refused(post("/manager/clearing/order/upStatus", admin, body("id", order(dev[1], "12").getString("id"))), "单个核验重量不能为空！");
    }

    @Test
    void verifiedOrderIsNotVerifiedAgainAndABatchIsSetTo5Whole() throws Exception {
        team();
        template("1", 0, "2");
        String[] dev = device(true);
        // Gross 30 kg, verified 25 kg at the fixed price of 2, so this order is now verified.
        verify(dev, "30", "25");
        // A second verification of the same order is refused, because only orders waiting for
        // verification may be verified.
        refused(post("/manager/clearing/order/upStatus", admin, body("id", order(dev[1], "30").getString("id"), "num", "20")),
                "只有待核验订单可核验");
        // The refused call changed nothing: the verified weight is still 25, and the device's
        // total counts the gross 30 rather than a verified weight.
        same("25", order(dev[1], "30").get("clearingOil"));
        same("30", one(ok(get("/manager/device/page", admin, "orgId", org))).get("totalOil"));

        // Two new orders get distinct gross values so that order() can tell them apart.
        for (String oil : new String[]{"10", "11"}) {
            ok(post("/app/clearing/order/save", driverToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0", "oil", oil, "receiveImg", "r.png")));
        }
        // A comma-joined id list with status 5 and no num sets both orders at once, unlike the
        // single verification, which needs num.
        ok(post("/manager/clearing/order/upStatus", admin, body("id", order(dev[1], "10").getString("id") + "," + order(dev[1], "11").getString("id"), "status", "5")));
        assertEquals("5", order(dev[1], "10").getString("status"));
        assertEquals("5", order(dev[1], "11").getString("status"));
    }

    @Test
    void ordersRefused() throws Exception {
        team();
        String[] dev = device(true);
        ok(post("/app/clearing/order/save", driverToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0", "oil", "20", "receiveImg", "r.png")));
        // The owner has no template yet, so verification is refused with the message asking for a
        // settlement template first.
        refused(post("/manager/clearing/order/upStatus", admin, body("id", order(dev[1], null).getString("id"), "num", "18")),
                "核验失败，请先给商户配置结算模板！");

        // A device without clearing staff makes the driver's save refused.
        String[] unstaffed = device(false);
        refused(post("/app/clearing/order/save", driverToken, body("deviceId", unstaffed[0], "deviceUid", unstaffed[1], "type", "0",
                "oil", "20", "receiveImg", "r.png")), "当前设备未分配清运人员，请联系运营方分配人员！");
        // Setting the staffed device's status to 2 makes the owner's pick-up request refused as
        // frozen.
        ok(post("/manager/device/upStatus", admin, body("id", dev[0], "status", "2")));
        refused(post("/app/device/order/initiated", orgToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0")),
                "设备已被冻结，无法添加清运记录！");
    }

    @Test
    void revokeOnlyOwnWaitingOrders() throws Exception {
        team();
        String[] dev = device(true);
        // A type 1 pick-up started by the owner, found as the device's only order.
        ok(post("/app/device/order/initiated", orgToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "1")));
        String asked = order(dev[1], null).getString("id");
        // The driver may not revoke an order the owner started; the owner may, and the order then
        // goes to status 4.
        refused(post("/app/order/up", driverToken, body("id", asked)), "只能撤销自己发起的清运记录");
        ok(post("/app/order/up", orgToken, body("id", asked)));
        assertEquals("4", order(dev[1], null).getString("status"));

        // A second order is saved by the driver as already picked up, and it cannot be revoked
        // even by that driver.
        ok(post("/app/clearing/order/save", driverToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0", "oil", "20", "receiveImg", "r.png")));
        refused(post("/app/order/up", driverToken, body("id", order(dev[1], "20").getString("id"))), "当前订单已清运，撤销失败！");
    }
}

/** Users, templates, devices and orders made through the program's endpoints, shared by the order tests. */
abstract class ClearingOrderTestSupport extends ApiTestBase {
    /**
     * Fields are filled by team() and read by every helper below, so team() must run first in each
     * test; admin and the tokens are logins, while op, org and driver are user ids.
     */
    String admin;
    String op;
    String org;
    String orgToken;
    String driver;
    String driverName;
    String driverPhone;
    String driverToken;
    String deviceAddress = "浙江省-杭州市-西湖区";

    /** An operator, an owner under it and a driver under it, each logged in where needed. */
    void team() throws Exception {
        admin = adminToken();
        op = createUser("operator", null, newPhone());
        String orgPhone = newPhone();
        org = createUser("org", op, orgPhone);
        orgToken = login(orgPhone, PASSWORD);
        driverPhone = newPhone();
        driver = createUser("driver", op, driverPhone);
        // The tests expect the driver's display name to be "driver" followed by the phone's
        // characters from index 7 on.
        driverName = "driver" + driverPhone.substring(7);
        driverToken = login(driverPhone, PASSWORD);
    }

    /** Saves a template of the operator (type 0 ladder with weight, money pairs; 1 fixed) and gives it to the owner. */
    String template(String type, int clearingType, String moneyTotal, String... ladder) throws Exception {
        // A random 10-character name keeps the keyword search down to this template.
        String name = "tpl" + RandomUtil.randomString(10);
        JSONArray steps = new JSONArray();
        // Ladder values are read as weight, money pairs and a trailing unpaired value is dropped,
        // so "50","2","100","1.5" sends steps {50, 2} and {100, 1.5}, and a fixed template sends
        // an empty list.
        for (int i = 0; i + 1 < ladder.length; i += 2) {
            steps.add(body("weight", ladder[i], "money", ladder[i + 1]));
        }
        ok(post("/manager/clearing/config/save", admin, body("name", name, "type", type, "clearingType", clearingType,
                "moneyTotal", moneyTotal, "operatorId", op, "clearingLadderSaveDTOS", steps)));
        String id = one(ok(get("/manager/clearing/config/page", admin, "keyword", name))).getString("id");
        // Binding the template to the owner replaces any earlier one, which lets a test switch
        // pricing partway through.
        ok(post("/manager/user/upConfig", admin, body("id", org, "clearingConfigId", id)));
        return id;
    }

    /** An installed device of the owner, with the driver as its clearing staff when staffed; answers {id, uid}. */
    String[] device(boolean staffed) throws Exception {
        // The uid is QY plus ten random digits, so it does not repeat across tests.
        String uid = "QY" + RandomUtil.randomNumbers(10);
        ok(post("/manager/device/edit", admin, body("uid", uid, "type", 1, "operatorId", op, "orgId", org,
                "dataRecordSource", 1, "address", deviceAddress)));
        // Edit does not hand back the id, so the device is found by uid among the owner's first
        // 100 devices; assertNotNull fails and shows the listing if it is missing.
        JSONArray devices = ok(get("/manager/device/page", admin, "orgId", org, "pageSize", 100)).getJSONArray("data");
        String id = null;
        for (int i = 0; i < devices.size(); i++) {
            if (uid.equals(devices.getJSONObject(i).getString("uid"))) {
                id = devices.getJSONObject(i).getString("id");
            }
        }
        assertNotNull(id, devices.toJSONString());
        // Only a staffed device gets the driver as clearing user; for an unstaffed one, the
        // driver's save is refused.
        if (staffed) {
            ok(post("/manager/device/clearingUser/edit", admin, body("deviceId", id, "userId", driver, "operatorId", op)));
        }
        return new String[]{id, uid};
    }

    /** The device's order as the manager list shows it: the one of that gross oil, or the only one. */
    JSONObject order(String uid, String oil) throws Exception {
        JSONArray data = ok(get("/manager/clearing/order/page", admin, "deviceUid", uid, "pageSize", 100)).getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            JSONObject o = data.getJSONObject(i);
            // With null oil, the first row is returned only when the device has exactly one order;
            // otherwise the row whose oil equals the given value by compareTo is returned, so "80"
            // matches 80.00; no match throws an AssertionError listing the rows.
            if (oil == null ? data.size() == 1 : new BigDecimal(oil).compareTo(o.getBigDecimal("oil")) == 0) {
                return o;
            }
        }
        throw new AssertionError("no order " + oil + " in " + data.toJSONString());
    }

    /** The driver brings gross oil, the manager verifies the weight; answers the amount read back. */
    String verify(String[] dev, String oil, String weight) throws Exception {
        ok(post("/app/clearing/order/save", driverToken, body("deviceId", dev[0], "deviceUid", dev[1], "type", "0",
                "oil", oil, "receiveImg", "r.png")));
        ok(post("/manager/clearing/order/upStatus", admin, body("id", order(dev[1], oil).getString("id"), "num", weight)));
        // setScale(2) without a rounding mode turns 90 into 90.00, but throws ArithmeticException
        // when the amount has more than two decimals.
        return order(dev[1], oil).getBigDecimal("clearingMoney").setScale(2).toPlainString();
    }

    /** A factory of the operator, with its univalent for this month when given; answers its id. */
    String factory(String univalent, String month) throws Exception {
        String name = "fac" + RandomUtil.randomString(10);
        ok(post("/manager/factory/edit", admin, body("name", name, "operatorId", op, "address", "浙江省-杭州市-西湖区")));
        String id = one(ok(get("/manager/factory/page", admin, "operatorId", op, "keyword", name))).getString("id");
        if (univalent != null) {
            ok(post("/manager/factory/edit/univalent", admin, body("factoryId", id, "month", month, "univalent", univalent)));
        }
        return id;
    }

    /** Downloads the xls whose URL the answer carries; answers its rows. */
    List<Map<Integer, String>> download(JSONObject resp) throws Exception {
        // The answer's data is a URL, and only the part from /upload/ on is requested through
        // MockMvc; a URL without /upload/ makes substring throw.
        String url = resp.getString("data");
        byte[] xls = mvc.perform(MockMvcRequestBuilders.get(url.substring(url.indexOf("/upload/"))))
                .andReturn().getResponse().getContentAsByteArray();
        // headRowNumber(0) reads the header as an ordinary row, so each map goes from column index
        // to cell text, header included.
        return EasyExcelFactory.read(new ByteArrayInputStream(xls)).sheet().headRowNumber(0).doReadSync();
    }
}
