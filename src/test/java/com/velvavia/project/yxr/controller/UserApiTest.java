/*
 * Drives user management through the admin, operator and app endpoints: adding and editing with
 * refusals, freezing and deleting, password changes, who may see or change whom, operator monthly
 * goals, owner settings and visit records, and the system user list. Users are built either by
 * createUser or by user, whose body names each user as the role followed by the phone's last
 * digits. The assertions rely on that naming. only wraps the page answers and asserts that exactly
 * one row matched.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import org.junit.jupiter.api.Test;

class UserApiTest extends ApiTestBase {

    /**
     * The name is the role id followed by the characters of the phone from index 7 on, the same
     * form the tests expect for operatorName and channelName.
     */
    private static JSONObject user(String roleId, String operatorId, String phone) {
        return body("name", roleId + phone.substring(7), "phone", phone, "roleId", roleId, "operatorId", operatorId,
                "password", PASSWORD, "address", "浙江省-杭州市-西湖区", "detailAddress", "文三路1号");
    }

    private static JSONObject data(JSONObject resp) {
        return ok(resp).getJSONObject("data");
    }

    /** The only row of a page answer. */
    private static JSONObject only(JSONObject resp) {
        // The whole response is passed as the failure message, so a wrong count shows what came
        // back.
        assertEquals(1, ok(resp).getIntValue("total"), resp.toJSONString());
        return resp.getJSONArray("data").getJSONObject(0);
    }

    @Test
    void addEditPageAndRefusals() throws Exception {
        String admin = adminToken();
        String opPhone = newPhone();
        String op = createUser("operator", null, opPhone);
        String chPhone = newPhone();
        String channel = createUser("channel", op, chPhone);
        String orgPhone = newPhone();
        JSONObject org = user("org", op, orgPhone);
        org.put("channelId", channel);
        ok(post("/manager/user/edit", admin, org));

        // The address filter "杭州市" matches the middle part of the stored address 浙江省-杭州市-西湖区.
        JSONObject row = only(get("/manager/user/page", admin, "keyword", orgPhone, "roleId", "org",
                "operatorId", op, "channelId", channel, "address", "杭州市"));
        assertEquals("operator" + opPhone.substring(7), row.getString("operatorName"));
        assertEquals("channel" + chPhone.substring(7), row.getString("channelName"));
        assertEquals(1, row.getIntValue("status"));
        // the operator's own list: operatorId defaults to itself; keyword also searches the operator's name (cu1.name)
        String opToken = login(opPhone, PASSWORD);
        // The operator's token lists only its own users, and the keyword also matches the
        // operator's name, so searching by that name finds the owner.
        assertEquals(orgPhone, only(get("/manager/user/page", opToken, "keyword", "operator" + opPhone.substring(7),
                "roleId", "org")).getString("phone"));

        // An edit that carries an id renames the user in place, keeping the same phone and role.
        ok(post("/manager/user/edit", admin, body("id", row.getString("id"), "name", "改名业主", "phone", orgPhone, "roleId", "org")));
        assertEquals("改名业主", only(get("/manager/user/page", admin, "keyword", orgPhone)).getString("name"));

        // Adding a user with a phone that already exists is refused.
        refused(post("/manager/user/edit", admin, user("org", op, orgPhone)), "当前手机号已存在，请更换手机号后重试！");
        JSONObject noPassword = user("operator", null, newPhone());
        noPassword.remove("password");
        // Adding an operator or a workers user without a password is refused, each with its own
        // message.
        refused(post("/manager/user/edit", admin, noPassword), "新增运营，请设置密码！");
        noPassword.put("roleId", "workers");
        refused(post("/manager/user/edit", admin, noPassword), "新增员工，请设置密码！");
    }

    @Test
    void freezeAndDelete() throws Exception {
        String admin = adminToken();
        String phone = newPhone();
        String id = createUser("workers", null, phone);
        JSONObject credentials = body("phone", phone, "password", PASSWORD);

        ok(post("/manager/upStatus", admin, body("id", id, "status", "0")));
        assertEquals(id, only(get("/manager/user/page", admin, "keyword", phone, "status", "0")).getString("id"));
        // A frozen account cannot log in. Status 1 restores login.
        refused(post("/login", null, credentials), "账号已被冻结，联系运营方管理解冻后重新登录！");
        ok(post("/manager/upStatus", admin, body("id", id, "status", "1")));
        login(phone, PASSWORD);

        ok(post("/manager/user/deleted", admin, body("id", id)));
        assertEquals(0, ok(get("/manager/user/page", admin, "keyword", phone)).getIntValue("total"));
        // After deletion, the user is gone from the page and login reports that the user does not
        // exist.
        refused(post("/login", null, credentials), "用户不存在");
    }

    @Test
    void passwords() throws Exception {
        String admin = adminToken();
        String phone = newPhone();
        String id = createUser("workers", null, phone);
        // "abc123" has no upper-case letter, so the admin's reset is refused by the rule requiring
        // digits, both letter cases and at least 6 characters.
        refused(post("/manager/user/password", admin, body("userId", id, "password", encrypt("abc123"))),
                "需要包含数字、大小写字母、且长度不低于6位");

        String token = login(phone, PASSWORD);
        // Passwords are sent encrypted, while login takes the plain text. The old password stops
        // working after the change.
        ok(post("/manager/user/my/password", token, body("password", encrypt("Manager1"))));
        refused(post("/login", null, body("phone", phone, "password", PASSWORD)), "密码错误");
        token = login(phone, "Manager1");
        ok(post("/app/password", token, body("password", encrypt("Mini2pass"))));
        login(phone, "Mini2pass");
    }

    @Test
    void appChangesAndShowsOnlyItselfOrTheUsersOfItsOperator() throws Exception {
        String opPhone = newPhone();
        String op = createUser("operator", null, opPhone);
        String orgPhone = newPhone();
        String org = createUser("org", op, orgPhone);
        String otherPhone = newPhone();
        createUser("org", op, otherPhone);
        String other = login(otherPhone, PASSWORD);
        // another owner of the same operator is refused: the owner keeps its password
        refused(post("/app/password", other, body("userId", org, "password", encrypt("Taken123"))), "无权操作该用户");
        refused(get("/app/now", other, "userId", org), "无权操作该用户");
        login(orgPhone, PASSWORD);
        // its operator may
        String opToken = login(opPhone, PASSWORD);
        // The owner's operator may read the owner and reset the password.
        assertEquals(orgPhone, data(get("/app/now", opToken, "userId", org)).getString("phone"));
        ok(post("/app/password", opToken, body("userId", org, "password", encrypt("Reset123"))));
        login(orgPhone, "Reset123");
    }

    @Test
    void nowAndOwnDetails() throws Exception {
        String phone = newPhone();
        String id = createUser("channel", null, phone);
        String token = login(phone, PASSWORD);
        JSONObject now = data(get("/manager/user/now", token));
        assertEquals(id, now.getString("id"));
        assertEquals("channel", now.getString("roleId"));

        // The app detail update changes the name and address but leaves the phone as it was.
        ok(post("/app/upUserDetail", token, body("name", "新渠道名", "address", "江苏省-南京市-玄武区", "detailAddress", "中山路2号")));
        JSONObject app = data(get("/app/now", token));
        assertEquals("新渠道名", app.getString("name"));
        assertEquals("江苏省-南京市-玄武区", app.getString("address"));
        assertEquals(phone, app.getString("phone"));
        // The admin reads the new detail address through /app/now by passing userId.
        assertEquals("中山路2号", data(get("/app/now", adminToken(), "userId", id)).getString("detailAddress"));
    }

    @Test
    void operatorGoals() throws Exception {
        String admin = adminToken();
        String op = createUser("operator", null, newPhone());
        String month = DateUtil.format(DateUtil.date(), "yyyy-MM");
        ok(post("/manager/operator/goal/edit", admin, body("operatorId", op, "month", month, "goal", 5)));
        // A second goal for the same month without an id is refused. Sending the goal's id instead
        // edits it, raising 5 to 8.
        refused(post("/manager/operator/goal/edit", admin, body("operatorId", op, "month", month, "goal", 6)),
                "当前月份已存在，请勿重复添加！");
        ok(post("/manager/operator/goal/edit", admin, body("operatorId", op, "month", "2020-01", "goal", 3)));

        JSONObject goal = only(get("/manager/operator/goal/page", admin, "id", op, "keyword", month));
        assertEquals(5, goal.getIntValue("goal"));
        ok(post("/manager/operator/goal/edit", admin, body("id", goal.getString("id"), "operatorId", op, "month", month, "goal", 8)));
        assertEquals(8, only(get("/manager/operator/goal/page", admin, "id", op, "keyword", month)).getIntValue("goal"));
        // the completion rate reads this month's goal only
        assertEquals("8", data(get("/visual/index/count/operator/goal", null, "id", op)).getString("goal"));

        ok(post("/manager/operator/goal/deleted", admin, body("id", goal.getString("id"))));
        // Deleting this month's goal leaves only the 2020-01 goal.
        assertEquals(1, ok(get("/manager/operator/goal/page", admin, "id", op)).getIntValue("total"));
    }

    @Test
    void ownersConfigManagerAndVisits() throws Exception {
        String opPhone = newPhone();
        String op = createUser("operator", null, opPhone);
        String orgPhone = newPhone();
        String org = createUser("org", op, orgPhone);
        String workerPhone = newPhone();
        String worker = createUser("workers", op, workerPhone);
        String opToken = login(opPhone, PASSWORD);

        JSONObject row = only(get("/manager/user/org/page", opToken, "keyword", orgPhone));
        assertEquals(org, row.getString("id"));
        assertEquals("0", row.getString("isOld"));

        String configName = "模板" + RandomUtil.randomNumbers(8);
        // The operator creates the template through the edit endpoint without an operatorId, and
        // assigns it to its owner.
        ok(post("/manager/clearing/config/edit", opToken, body("name", configName, "type", "1", "clearingType", 1, "moneyTotal", 2)));
        String config = only(get("/manager/clearing/config/page", opToken, "keyword", configName)).getString("id");
        ok(post("/manager/user/upConfig", opToken, body("id", org, "clearingConfigId", config)));
        assertEquals(config, data(get("/app/now", opToken, "userId", org)).getString("clearingConfigId"));

        // One unknown id in the comma-separated list makes the whole change of creator fail.
        refused(post("/manager/user/upCreateUser", opToken, body("id", org + ",nobody", "userId", worker)), "用户不存在，修改失败!");
        ok(post("/manager/user/upCreateUser", opToken, body("id", org, "userId", worker)));
        // After the change, the worker is the owner's creator, so filtering by createId returns
        // only that owner.
        assertEquals(org, only(get("/manager/user/page", opToken, "createId", worker)).getString("id"));

        String workerToken = login(workerPhone, PASSWORD);
        ok(post("/app/return/record/save", workerToken, body("userId", org, "type", "电话回访", "content", "油桶已满")));
        JSONObject visit = only(get("/manager/return/record/page", opToken, "userId", org));
        assertEquals("油桶已满", visit.getString("content"));
        assertEquals("电话回访", visit.getString("type"));
        // The visit saved by the worker records the worker as creator and the worker's operator as
        // operatorId. A different visit type filters it out.
        assertEquals(worker, visit.getString("createId"));
        assertEquals(op, visit.getString("operatorId"));
        assertEquals(0, ok(get("/manager/return/record/page", opToken, "userId", org, "type", "上门回访")).getIntValue("total"));
    }

    @Test
    void systemUsers() throws Exception {
        JSONObject row = only(get("/role/user/page/new", adminToken(), "keyword", ADMIN_PHONE, "roleId", "admin"));
        // The seeded admin appears with userId "1" and the name 管理员. Filtering the admin's phone
        // by the org role returns no rows.
        assertEquals("1", row.getString("userId"));
        assertEquals("管理员", row.getString("name"));
        assertEquals(ADMIN_PHONE, row.getString("phone"));
        assertTrue(ok(get("/role/user/page/new", adminToken(), "roleId", "org", "keyword", ADMIN_PHONE)).getJSONArray("data").isEmpty());
    }
}
