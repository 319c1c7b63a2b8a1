/*
 * Covers settlement templates as an operator and as the admin: saving a ladder template with its
 * ladders, reading it back through the manager and app pages, editing, switching to a fixed price
 * and deleting, plus the validation messages on save. Template names carry a random part so
 * keyword searches find only this run's rows.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Settlement templates (/manager/clearing/config, /app/clearing/config/page): a template with its ladders. */
class ClearingConfigApiTest extends ApiTestBase {

    @Test
    void ladderTemplateIsSavedListedEditedAndDeleted() throws Exception {
        String phone = newPhone();
        String operatorId = createUser("operator", null, phone);
        String token = login(phone, PASSWORD);
        String name = "模板" + RandomUtil.randomString(8);
        // Type 0 is the ladder kind: ladders of weight 50 at 1.5 and weight 10 at 2 are sent in
        // that order.
        ok(post("/manager/clearing/config/save", token, body("name", name, "type", "0", "clearingType", 0,
                "clearingLadderSaveDTOS", List.of(body("weight", "50", "money", "1.5"), body("weight", "10", "money", "2")))));

        JSONObject page = ok(get("/manager/clearing/config/page", token, "keyword", name));
        assertEquals(1, page.getIntValue("total"));
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        String id = row.getString("id");
        assertEquals(0, row.getIntValue("type"));
        assertEquals(0, row.getIntValue("clearingType"));
        // The template takes the operatorId of the operator who saved it.
        assertEquals(operatorId, row.getString("operatorId"));
        JSONArray ladders = row.getJSONArray("clearingLadderSaveDTOS");
        assertEquals(2, ladders.size());
        // The page returns ladders by ascending weight, so the one sent second, weight 10, comes
        // first; each ladder carries the template id as configId.
        JSONObject first = ladders.getJSONObject(0);
        assertEquals(id, first.getString("configId"));
        same("10", first.get("weight"));
        same("2", first.get("money"));
        same("50", ladders.getJSONObject(1).get("weight"));

        // the app lists the templates of the caller's operator: its org sees it, another operator does not
        String orgPhone = newPhone();
        createUser("org", operatorId, orgPhone);
        // The app page is scoped to the caller's operator: the owner under it finds the template
        // with both ladders, while a second operator finds none.
        JSONObject app = ok(get("/app/clearing/config/page", login(orgPhone, PASSWORD), "keyword", name));
        assertEquals(1, app.getIntValue("total"));
        assertEquals(2, app.getJSONArray("data").getJSONObject(0).getJSONArray("clearingLadderSaveDTOS").size());
        String other = newPhone();
        createUser("operator", null, other);
        assertEquals(0, ok(get("/app/clearing/config/page", login(other, PASSWORD), "keyword", name)).getIntValue("total"));

        // edit: a new name, a new price on the first ladder and the second ladder left out
        ok(post("/manager/clearing/config/edit", token, body("id", id, "name", name + "改", "type", "0", "clearingType", 0,
                "clearingLadderSaveDTOS", List.of(body("id", first.getString("id"), "weight", "10", "money", "2.5")))));
        // Keyword name still finds the renamed row, so the search matches names containing it;
        // only the ladder sent with its id remains, priced 2.5.
        row = ok(get("/manager/clearing/config/page", token, "keyword", name)).getJSONArray("data").getJSONObject(0);
        assertEquals(name + "改", row.getString("name"));
        ladders = row.getJSONArray("clearingLadderSaveDTOS");
        assertEquals(1, ladders.size());
        same("2.5", ladders.getJSONObject(0).get("money"));
        // a fixed price keeps no ladder
        ok(post("/manager/clearing/config/edit", token, body("id", id, "name", name, "type", "1", "clearingType", 0, "moneyTotal", "3")));
        // Switched to type 1 with moneyTotal, the template returns no ladders; one also asserts
        // the page holds exactly that row.
        assertNull(one(ok(get("/manager/clearing/config/page", token, "keyword", name))).get("clearingLadderSaveDTOS"));

        ok(post("/manager/clearing/config/deleted", token, body("id", id)));
        // Deleted templates drop out of the page.
        assertEquals(0, ok(get("/manager/clearing/config/page", token, "keyword", name)).getIntValue("total"));
    }

    @Test
    void ladderTypeNeedsLaddersFixedTypeKeepsItsPrice() throws Exception {
        String admin = adminToken();
        String name = "模板" + RandomUtil.randomString(8);
        // Type 0 without ladders, a missing type and a missing clearingType are each refused with
        // their own message.
        refused(post("/manager/clearing/config/save", admin, body("name", name, "type", "0", "clearingType", 0)), "请设置阶梯分账内容");
        refused(post("/manager/clearing/config/save", admin, body("name", name, "clearingType", 0)), "分账类型不能为空");
        refused(post("/manager/clearing/config/save", admin, body("name", name, "type", "1")), "结算类型不能为空");
        // the refused ladder template was rolled back
        assertEquals(0, ok(get("/manager/clearing/config/page", admin, "keyword", name)).getIntValue("total"));

        // A fixed template with clearingType 1 saves its moneyTotal of 3.2 and, like the edited
        // one above, has no ladders.
        ok(post("/manager/clearing/config/save", admin, body("name", name, "type", "1", "clearingType", 1, "moneyTotal", "3.2")));
        JSONObject page = ok(get("/manager/clearing/config/page", admin, "keyword", name));
        assertEquals(1, page.getIntValue("total"));
        JSONObject row = page.getJSONArray("data").getJSONObject(0);
        assertEquals(1, row.getIntValue("type"));
        assertEquals(1, row.getIntValue("clearingType"));
        same("3.2", row.get("moneyTotal"));
        assertNull(row.get("clearingLadderSaveDTOS"));
    }
}
