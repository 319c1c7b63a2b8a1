/*
 * Exercises withdrawal accounts from both sides: an owner created under a new operator adds an
 * account in the app, the admin finds it by phone, checks who owns it and approves it, and the
 * owner then lists it by status. The second test covers phone uniqueness, the required phone,
 * editing and deletion.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import org.junit.jupiter.api.Test;

/** Settlement (withdrawal) accounts: /manager/clearing/account/*, /app/financial/account/edit, /app/financial/withdrawals/account/page. */
class ClearingAccountApiTest extends ApiTestBase {

    /**
     * payConfig travels as a JSON string holding name and no, with the phone as no; the page
     * returns it as a string again, parsed when its no is checked.
     */
    static String payConfig(String name, String phone) {
        return body("name", name, "no", phone).toJSONString();
    }

    @Test
    void ownerAddsAccountManagerApprovesItOwnerListsIt() throws Exception {
        String opPhone = newPhone();
        String operatorId = createUser("operator", null, opPhone);
        String orgPhone = newPhone();
        String orgId = createUser("org", operatorId, orgPhone);
        String org = login(orgPhone, PASSWORD);
        String phone = newPhone();
        ok(post("/app/financial/account/edit", org, body("name", "张三", "phone", phone, "payConfig", payConfig("张三", phone), "periodic", "月")));

        String admin = adminToken();
        JSONObject page = ok(get("/manager/clearing/account/page", admin, "keyword", phone));
        assertEquals(1, page.getIntValue("total"));
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        String id = row.getString("id");
        assertEquals("张三", row.getString("name"));
        // The account is linked to the owner who added it and to that owner's operator; a new
        // account starts with payType 0 and status 0.
        assertEquals(orgId, row.getString("typeUserId"));
        assertEquals(operatorId, row.getString("operatorId"));
        assertEquals("yz", row.getString("type"));
        assertEquals(0, row.getIntValue("payType"));
        assertEquals(0, row.getIntValue("status"));
        assertEquals(phone, JSONObject.parseObject(row.getString("payConfig")).getString("no"));
        // the operator sees its org's account; filters by status
        String op = login(opPhone, PASSWORD);
        // The operator's page also finds the account, but not when filtered by status 1, since it
        // is still 0.
        assertEquals(1, ok(get("/manager/clearing/account/page", op, "keyword", phone)).getIntValue("total"));
        assertEquals(0, ok(get("/manager/clearing/account/page", op, "keyword", phone, "status", "1")).getIntValue("total"));

        // Approving with judgeStatus 1 needs judgePics; with them the account moves to status 1
        // and keeps the picture name.
        refused(post("/manager/clearing/account/judge", admin, body("id", id, "judgeStatus", "1")), "请上传同意书图片");
        ok(post("/manager/clearing/account/judge", admin, body("id", id, "judgeStatus", "1", "judgePics", "agree.png")));
        row = ok(get("/manager/clearing/account/page", admin, "keyword", phone, "status", "1")).getJSONArray("data").getJSONObject(0);
        assertEquals("agree.png", row.getString("judgePics"));

        // the owner's withdrawal accounts
        JSONObject mine = ok(get("/app/financial/withdrawals/account/page", org, "status", "1"));
        assertEquals(1, mine.getIntValue("total"));
        assertEquals(id, mine.getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals(0, ok(get("/app/financial/withdrawals/account/page", org, "status", "0")).getIntValue("total"));
        // The operator has no withdrawal account of its own, so its list is empty.
        assertEquals(0, ok(get("/app/financial/withdrawals/account/page", op)).getIntValue("total"));
    }

    @Test
    void phonesStayUniqueAndAnEmptyAccountIsDeleted() throws Exception {
        String admin = adminToken();
        String phone = newPhone();
        ok(post("/manager/clearing/account/edit", admin, body("name", "李四", "phone", phone, "payConfig", payConfig("李四", phone))));
        String id = ok(get("/manager/clearing/account/page", admin, "keyword", phone)).getJSONArray("data").getJSONObject(0).getString("id");

        // A second account with a taken phone is refused, as is one with no phone.
        refused(post("/manager/clearing/account/edit", admin, body("name", "王五", "phone", phone)), "当前手机号已存在，请更换手机号后重新添加！");
        refused(post("/manager/clearing/account/edit", admin, body("name", "王五")), "手机号不能为空");
        // the account itself keeps its phone
        ok(post("/manager/clearing/account/edit", admin, body("id", id, "name", "李四改", "phone", phone)));
        // Saving with the id and the same phone was accepted, so the uniqueness check skips the
        // account itself; still one row, now renamed.
        JSONObject page = ok(get("/manager/clearing/account/page", admin, "keyword", phone));
        assertEquals(1, page.getIntValue("total"));
        assertEquals("李四改", page.getJSONArray("data").getJSONObject(0).getString("name"));

        ok(post("/manager/clearing/account/deleted", admin, body("id", id)));
        assertEquals(0, ok(get("/manager/clearing/account/page", admin, "keyword", phone)).getIntValue("total"));
        // An unknown id is refused rather than ignored.
        refused(post("/manager/clearing/account/deleted", admin, body("id", "no-such-account")), "账号不存在，删除失败！");
    }
}
