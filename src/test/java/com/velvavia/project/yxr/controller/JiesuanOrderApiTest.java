/*
 * Settles verified orders through /manager/clearing/order/judge and checks what settlement leaves
 * behind: the order's status and money, money records or withdrawals, finance totals and region
 * ranks. Setup calls the inherited helpers in a set order: team() first, then a template, a
 * device, its verification and a factory univalent for a month, after which order() reads the
 * device's order. Later tests cover refusals, sending a verified order back, and an order import
 * whose failing rows end up in an error sheet.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Issue 8: settlement of verified orders (factory amount, margin, money records, withdrawals) and the order import. */
class JiesuanOrderApiTest extends ClearingOrderTestSupport {

    /**
     * The settlement month; judging needs the factory's univalent for it.
     */
    private static final String MONTH = DateUtil.format(DateUtil.date(), "yyyy-MM");

    @Test
    void judgeMonthlyOrderMakesFrozenMoneyRecord() throws Exception {
        team();
        template("1", 0, "2.5");
        String[] dev = device(true);
        // 100.00 is the 40 kg times the template's 2.5.
        assertEquals("100.00", verify(dev, "50", "40"));
        // Factory univalent 3.2 for the current month, from which the factory amount below is
        // worked out.
        factory("3.2", MONTH);
        String id = order(dev[1], null).getString("id");
        ok(post("/manager/clearing/order/judge", admin, body("id", id, "money", "100")));

        JSONObject settled = one(ok(get("/manager/clearing/order/page1", admin, "orgId", org)));
        // Status "3" marks the order settled, with the money given in the judge call.
        assertEquals("3", settled.getString("status"));
        same("100", settled.get("clearingMoney"));
        // month settlement: one money record for the owner, frozen until the next month begins
        JSONObject record = one(ok(get("/manager/clearing/clearing/money/detail", admin, "id", id)));
        same("100", record.get("money"));
        assertEquals(org, record.getString("sourceId"));
        // freezeEndTime must begin with next month's yyyy-MM followed by -01.
        assertTrue(record.getString("freezeEndTime").startsWith(DateUtil.format(DateUtil.offsetMonth(DateUtil.date(), 1), "yyyy-MM") + "-01"));
        // factory amount 40 kg x 3.2 = 128.00, margin 128 - 100 = 28.00
        JSONObject finance = ok(get("/visual/index/finance/count/money", admin, "id", op)).getJSONObject("data");
        same("128", finance.get("total"));
        same("100", finance.get("cbTotal"));
        same("28", finance.get("mlTotal"));
        // a settled order is not settled again: still one money record
        refused(post("/manager/clearing/order/judge", admin, body("id", id, "money", "100")), "只有待结算订单可结算");
        one(ok(get("/manager/clearing/clearing/money/detail", admin, "id", id)));
    }

    @Test
    void judgeCashOrderWithGivenAmountMakesWithdrawal() throws Exception {
        team();
        // With this template, settlement yields a withdrawal and no money record, as the checks
        // below show.
        template("1", 1, "2");
        String[] dev = device(true);
        verify(dev, "30", "25");
        factory("3", MONTH);
        String id = order(dev[1], null).getString("id");
        // The judge call gives 45 rather than 25 kg × 2 = 50, and the given amount is what gets
        // paid.
        ok(post("/manager/clearing/order/judge", admin, body("id", id, "money", "45")));

        same("45", one(ok(get("/manager/clearing/order/page1", admin, "orgId", org, "status", "3"))).get("clearingMoney"));
        assertEquals(0, ok(get("/manager/clearing/clearing/money/detail", admin, "id", id)).getJSONArray("data").size());
        JSONObject withdrawal = one(ok(get("/manager/user/withdrawals/record/page", admin, "operatorId", op)));
        same("45", withdrawal.get("amount"));
        // Margin: 25 kg × factory 3 = 75, minus the 45 paid, leaves 30.
        same("30", ok(get("/visual/index/finance/count/money", admin, "id", op)).getJSONObject("data").get("mlTotal"));
    }

    @Test
    void regionsRankByTheirSettledOilAsNumbers() throws Exception {
        team();
        String template = template("1", 1, "2");
        factory("3", MONTH);
        String[] dev = device(true);
        verify(dev, "40", "40");
        ok(post("/manager/clearing/order/judge", admin, body("id", order(dev[1], null).getString("id"), "money", "80")));
        // an owner and its device in another province, 9 kg settled there
        String phone = newPhone();
        // Changing the inherited address makes the next device() land in Jiangsu.
        deviceAddress = "江苏省-南京市-玄武区";
        ok(post("/manager/user/edit", admin, body("name", "苏" + phone, "phone", phone, "roleId", "org", "operatorId", op, "address", deviceAddress)));
        org = one(ok(get("/manager/user/page", admin, "keyword", phone, "roleId", "org"))).getString("id");
        // The new owner gets the same template so its order can be settled too.
        ok(post("/manager/user/upConfig", admin, body("id", org, "clearingConfigId", template)));
        dev = device(true);
        verify(dev, "9", "9");
        ok(post("/manager/clearing/order/judge", admin, body("id", order(dev[1], null).getString("id"), "money", "18")));

        // The operator's phone, looked up by the admin, is used to log in as the operator.
        String opToken = login(one(ok(get("/manager/user/page", admin, "id", op, "roleId", "operator"))).getString("phone"), PASSWORD);
        // Both the app rank and the visual rank must put 40 kg above 9 kg; compared as text, "9"
        // would sort above "40", so this checks numeric ranking.
        for (JSONArray rank : List.of(ok(get("/app/count/regionOil/rank", opToken)).getJSONArray("data"),
                ok(get("/visual/index/count/regionOil/rank", null, "id", op)).getJSONArray("data"))) {
            assertEquals("浙江省", rank.getJSONObject(0).getString("address"), rank.toJSONString());
            assertEquals("江苏省", rank.getJSONObject(1).getString("address"));
        }
    }

    @Test
    void judgeRefusedWithoutFactoryOrMonthUnivalent() throws Exception {
        team();
        template("1", 0, "2");
        String[] dev = device(true);
        verify(dev, "30", "25");
        JSONObject judge = body("id", order(dev[1], null).getString("id"));
        // No money given, so the call is refused before any factory lookup.
        refused(post("/manager/clearing/order/judge", admin, judge), "单个核验金额不能为空！");
        judge.put("money", "50");
        refused(post("/manager/clearing/order/judge", admin, judge), "当前运营下未找到结算工厂，结算金额失败！");
        // The factory's only univalent is for 2000-01, so the current month lacks one.
        factory("3", "2000-01");
        refused(post("/manager/clearing/order/judge", admin, judge), "结算工厂缺少" + MONTH + "月份结算单价，结算失败！");
        // The refusals leave the order at status "2".
        assertEquals("2", order(dev[1], null).getString("status"));
    }

    @Test
    void verificationGoesBackOnlyFromVerified() throws Exception {
        team();
        template("1", 0, "2");
        String[] dev = device(true);
        verify(dev, "30", "25");
        JSONObject back = body("id", order(dev[1], null).getString("id"));
        // Sending a verified order back returns it to status "1".
        ok(post("/manager/clearing/up/verificationStatus", admin, back));
        assertEquals("1", order(dev[1], null).getString("status"));
        // The order no longer awaits settlement, so a second send-back is refused.
        refused(post("/manager/clearing/up/verificationStatus", admin, back), "只有待结算订单可退回核验");
    }

    @Test
    void importOrdersWithErrorSheet() throws Exception {
        team();
        String[] dev = device(true);
        // Row one is a title and row two the headers, followed by one valid row, one with an
        // unknown device uid and one with a non-numeric oil amount.
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("清运记录导入"),
                Arrays.asList("设备编号", "收油司机名称", "收油司机电话", "收油日期", "收油类型", "毛油量"),
                Arrays.asList(dev[1], driverName, driverPhone, DateUtil.today(), "机器油", "33"),
                Arrays.asList("NO-SUCH-UID", driverName, driverPhone, DateUtil.today(), "老油", "10"),
                Arrays.asList(dev[1], driverName, driverPhone, DateUtil.today(), "老油", "三十"));
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        // needHead(false) writes the rows exactly as listed, title row included.
        EasyExcelFactory.write(xls).excelType(ExcelTypeEnum.XLS).needHead(false).sheet().doWrite(rows);
        String file = upload(admin, "orders.xls", xls.toByteArray());

        // The import answers a process id whose log holds the success count and the error sheet's
        // file.
        String processId = ok(post("/manager/clearing/import/order", admin, body("file", file, "operatorId", op))).getString("data");
        JSONObject process = ok(get("/log/process", admin, "id", processId)).getJSONObject("data");
        // Only the first data row succeeds.
        assertEquals(1, process.getIntValue("successNum"));
        JSONArray errors = new JSONArray();
        // Each row of the error sheet is gathered into one JSON array so the messages can be
        // searched as text.
        download(body("data", process.getString("resultFile"))).forEach(r -> errors.add(r.values()));
        assertTrue(errors.toJSONString().contains("未找到设备，请检查设备编号是否存在！"), errors.toJSONString());
        assertTrue(errors.toJSONString().contains("毛油量格式不正确：请填写数字 例：12.5"), errors.toJSONString());

        JSONObject imported = order(dev[1], null);
        // The imported order starts at status "1".
        assertEquals("1", imported.getString("status"));
        assertEquals("1", imported.getString("type"));
        assertEquals(driverName, imported.getString("driverName"));
        same("33", imported.get("oil"));
        assertTrue(imported.getString("cleaningTime").startsWith(DateUtil.today()));
    }
}
