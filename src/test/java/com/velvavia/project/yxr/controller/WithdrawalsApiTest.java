/*
 * Tests how money from judged orders reaches an owner and is withdrawn. ownerWithJudgedOrder
 * builds a fresh operator, owner, driver, device, monthly template and judged order, plus an
 * approved Alipay account, leaving a 20 yuan money record that is still frozen. freezeEnds moves
 * the freeze end into the past through JDBC, and UserBalanceTask.addBalance then moves the money
 * into the owner's balance. Withdrawals are saved by the owner, judged by the admin and paid by
 * UserBalanceTask.addWithdrawals through the Alipay gateway set in alipay.gateway-url. The tests
 * flip that gateway's pay switch over HTTP to get a failed payout and then a paid one.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;
import com.velvavia.project.yxr.pojos.vo.ExportWithdrawalsRecordVo;
import com.velvavia.project.yxr.task.UserBalanceTask;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Money of judged orders into the owner's balance (UserBalanceTask.addBalance), withdrawals and their Alipay payout
 * (UserBalanceTask.addWithdrawals, through the stand-in gateway): /app/financial/*, /manager/user/withdrawals/*.
 */
class WithdrawalsApiTest extends ApiTestBase {

    /**
     * Its scheduled methods are called directly, so each test controls when balances move and
     * payouts run.
     */
    @Autowired
    UserBalanceTask task;
    @Autowired
    JdbcTemplate jdbc;
    /**
     * Used only to build the URL of the pay switch that sits beside the gateway.
     */
    @Value("${alipay.gateway-url}")
    String gatewayUrl;

    /** An owner (org) and what the tests read of it. */
    static class Owner {
        /**
         * Filled by ownerWithJudgedOrder: the owner's user id, its login token, and the id and
         * phone of its approved Alipay account.
         */
        String id, token, accountId, accountPhone;
    }

    /**
     * An owner of a new operator with an approved Alipay account, and one order of 10 kg judged at 20 yuan on a
     * monthly template: a money record frozen until next month.
     */
    Owner ownerWithJudgedOrder() throws Exception {
        String admin = adminToken();
        String opPhone = newPhone();
        String operatorId = createUser("operator", null, opPhone);
        // The operator's own token makes the template, device and factory below, so they belong to
        // that operator without an operatorId field.
        String op = login(opPhone, PASSWORD);
        Owner owner = new Owner();
        String orgPhone = newPhone();
        owner.id = createUser("org", operatorId, orgPhone);
        owner.token = login(orgPhone, PASSWORD);
        String driverPhone = newPhone();
        String driverId = createUser("driver", operatorId, driverPhone);

        String template = "月结" + RandomUtil.randomString(8);
        // clearingType 0 with moneyTotal 2 per kg; judging the order under this template yields
        // the frozen record.
        ok(post("/manager/clearing/config/save", op, body("name", template, "type", "1", "clearingType", 0, "moneyTotal", "2")));
        String templateId = one(ok(get("/manager/clearing/config/page", op, "keyword", template))).getString("id");
        ok(post("/manager/user/upConfig", op, body("id", owner.id, "clearingConfigId", templateId)));

        String uid = "W" + RandomUtil.randomNumbers(10);
        ok(post("/manager/device/edit", op, body("uid", uid, "type", 1, "orgId", owner.id, "dataRecordSource", 1, "address", "浙江省-杭州市-西湖区")));
        String deviceId = one(ok(get("/manager/device/page", op, "orgId", owner.id))).getString("id");
        ok(post("/manager/device/clearingUser/edit", op, body("deviceId", deviceId, "userId", driverId)));
        ok(post("/app/clearing/order/save", login(driverPhone, PASSWORD),
                body("deviceId", deviceId, "deviceUid", uid, "type", "1", "oil", "10", "receiveImg", "receive.png")));
        String orderId = one(ok(get("/manager/clearing/order/page", op, "orgId", owner.id))).getString("id");
        ok(post("/manager/clearing/order/upStatus", op, body("id", orderId, "num", "10")));

        String factory = "厂" + RandomUtil.randomString(8);
        ok(post("/manager/factory/edit", op, body("name", factory, "phone", newPhone(), "address", "浙江省-杭州市-西湖区")));
        String factoryId = one(ok(get("/manager/factory/page", op, "keyword", factory))).getString("id");
        // The factory price is set for the current month before the order is judged.
        ok(post("/manager/factory/edit/univalent", op, body("factoryId", factoryId, "month", DateUtil.format(DateUtil.date(), "yyyy-MM"), "univalent", "3")));
        // Judging at 20 creates the owner's money record, frozen until next month.
        ok(post("/manager/clearing/order/judge", admin, body("id", orderId, "money", "20")));

        owner.accountPhone = newPhone();
        ok(post("/app/financial/account/edit", owner.token, body("name", "张三", "phone", owner.accountPhone,
                "payConfig", body("name", "张三", "no", owner.accountPhone).toJSONString())));
        owner.accountId = one(ok(get("/manager/clearing/account/page", admin, "keyword", owner.accountPhone))).getString("id");
        // judgeStatus 1 approves the account, which the withdrawal tests then draw on.
        ok(post("/manager/clearing/account/judge", admin, body("id", owner.accountId, "judgeStatus", "1", "judgePics", "agree.png")));
        return owner;
    }

    /** The freeze of the owner's money records ends (the program has no endpoint for time passing). */
    void freezeEnds(Owner owner) {
        // Sets the freeze end of every money record whose source_id is the owner's id to one day
        // before now, the only way to make addBalance take them.
        jdbc.update("UPDATE yxr_clearing_account_money_record SET freeze_end_time = ? WHERE source_id = ?",
                DateUtil.offsetDay(DateUtil.date(), -1), owner.id);
    }

    /** An owner with 20 yuan in its balance, moved there by the scheduled addBalance. */
    Owner ownerWithBalance() throws Exception {
        Owner owner = ownerWithJudgedOrder();
        // The freeze must end before addBalance runs, or the 20 yuan stays frozen.
        freezeEnds(owner);
        task.addBalance();
        return owner;
    }

    JSONObject earnings(Owner owner) throws Exception {
        // Answers the owner's earnings, where canTotal is the withdrawable balance and
        // alreadyTotal the amount paid out.
        return ok(get("/app/financial/count/earnings", owner.token)).getJSONObject("data");
    }

    JSONObject record(Owner owner) throws Exception {
        // Fails unless the owner has exactly one withdrawal record, then answers it.
        return one(ok(get("/app/financial/withdrawals/record/page", owner.token)));
    }

    @Test
    void addBalanceMovesOnlyMoneyWhoseFreezeEnded() throws Exception {
        Owner owner = ownerWithJudgedOrder();
        // The freeze has not ended yet, so this run moves nothing and canTotal stays 0.
        task.addBalance();
        same("0", earnings(owner).get("canTotal"));

        freezeEnds(owner);
        task.addBalance();
        same("20", earnings(owner).get("canTotal"));
        List<String> income = jdbc.queryForList("SELECT CONCAT(type, '/', money, '/', balance, '/', remark) FROM yxr_income_spending_record "
                + "WHERE source_id = (SELECT id FROM yxr_clearing_account_money_record WHERE source_id = ?)", String.class, owner.id);
        assertEquals(List.of("1/20.00/20.0000/收入"), income);
        // a record is moved once
        task.addBalance();
        same("20", earnings(owner).get("canTotal"));
    }

    @Test
    void withdrawalWithinBalanceIsListedExportedAndJudged() throws Exception {
        Owner owner = ownerWithBalance();
        String otherPhone = newPhone();
        createUser("org", null, otherPhone);
        // An owner of another operator gives this owner's account id and is refused, since the
        // account is not its own.
        refused(post("/app/financial/withdrawals/save", login(otherPhone, PASSWORD), body("accountId", owner.accountId, "amount", "8")),
                "提现账号不存在，如有疑问请联系运营方了解详情！");
        // 20.01 is one cent above the 20 balance and is refused; an amount of 0 is refused as
        // well.
        refused(post("/app/financial/withdrawals/save", owner.token, body("accountId", owner.accountId, "amount", "20.01")), "该账余额不足，不支持提现！");
        refused(post("/app/financial/withdrawals/save", owner.token, body("accountId", owner.accountId, "amount", "0")), "提现金额必须大于0！");
        ok(post("/app/financial/withdrawals/save", owner.token, body("accountId", owner.accountId, "amount", "8")));
        // The 8 is taken from the balance as soon as the withdrawal is saved: 20 - 8 = 12.
        same("12", earnings(owner).get("canTotal"));

        JSONObject mine = record(owner);
        same("8", mine.get("amount"));
        // Status 0 and judgeStatus 0 mark a saved withdrawal that is neither judged nor paid.
        assertEquals(0, mine.getIntValue("status"));
        assertEquals(0, mine.getIntValue("judgeStatus"));
        assertEquals(owner.accountPhone, mine.getString("phone"));
        String admin = adminToken();
        JSONObject listed = one(ok(get("/manager/user/withdrawals/record/page", admin, "keyword", owner.accountPhone)));
        assertEquals(mine.getString("id"), listed.getString("id"));
        assertEquals("张三", listed.getString("name"));

        String url = ok(post("/manager/user/withdrawals/record/export", admin, body("keyword", owner.accountPhone))).getString("data");
        // The export answers a full URL; the part from "/upload/" on is fetched through MockMvc
        // and read as ExportWithdrawalsRecordVo rows.
        byte[] xls = mvc.perform(MockMvcRequestBuilders.get(url.substring(url.indexOf("/upload/")))).andReturn().getResponse().getContentAsByteArray();
        List<ExportWithdrawalsRecordVo> rows = EasyExcel.read(new ByteArrayInputStream(xls)).head(ExportWithdrawalsRecordVo.class).sheet().doReadSync();
        assertEquals(1, rows.size());
        assertEquals(owner.accountPhone, rows.get(0).getPhone());
        same("8", rows.get(0).getAmount());

        // refused by the manager: the amount goes back to the balance
        ok(post("/manager/user/withdrawals/record/judge", admin, body("id", mine.getString("id"), "judgeStatus", "2", "refuseRemark", "信息不符")));
        // The refused 8 is added back, so canTotal returns from 12 to 20.
        same("20", earnings(owner).get("canTotal"));
        mine = record(owner);
        assertEquals(2, mine.getIntValue("judgeStatus"));
        assertEquals("信息不符", mine.getString("refuseRemark"));
    }

    @Test
    void approvedWithdrawalIsPaidOnlyWhenAlipayPays() throws Exception {
        Owner owner = ownerWithBalance();
        ok(post("/app/financial/withdrawals/save", owner.token, body("accountId", owner.accountId, "amount", "8")));
        String id = record(owner).getString("id");
        // Approval only marks the withdrawal; no payout happens until addWithdrawals runs.
        ok(post("/manager/user/withdrawals/record/judge", adminToken(), body("id", id, "judgeStatus", "1")));

        // the gateway answers a business failure: a failed withdrawal with Alipay's message
        task.addWithdrawals();
        JSONObject failed = record(owner);
        assertEquals(2, failed.getIntValue("status"));
        assertEquals(0, failed.getIntValue("isWithdrawals"));
        assertEquals("付款方余额不足", failed.getString("failRemark"));
        // The failed payout moves nothing into alreadyTotal.
        same("0", earnings(owner).get("alreadyTotal"));

        // The switch URL is derived from the gateway URL by replacing "/gateway.do".
        String payUrl = gatewayUrl.replace("/gateway.do", "/stand-in/alipay/pay");
        HttpUtil.post(payUrl + "?on=true", "");
        try {
            // The switch is turned off in finally, so it is off again even if addWithdrawals
            // throws.
            task.addWithdrawals();
        } finally {
            HttpUtil.post(payUrl + "?on=false", "");
        }
        JSONObject paid = record(owner);
        // The record that failed above is picked up again on this run and is now paid, with status
        // 1 and isWithdrawals 1.
        assertEquals(1, paid.getIntValue("status"));
        assertEquals(1, paid.getIntValue("isWithdrawals"));
        JSONObject earnings = earnings(owner);
        same("8", earnings.get("alreadyTotal"));
        // alreadyTotal now holds the 8 paid out, and canTotal is still 20 - 8 = 12.
        same("12", earnings.get("canTotal"));
    }
}
