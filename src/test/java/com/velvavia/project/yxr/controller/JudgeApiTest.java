package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Approvals: judge groups, their members, and a customer request judged step by step (issue 10). */
class JudgeApiTest extends ApiTestBase {
    /**
     * Set by judges() and checked as the first step's judge in the step-by-step test.
     */
    private String firstJudgeName;

    @Test
    void groupIsAddedEditedFrozenEnabledAndDeleted() throws Exception {
        String admin = adminToken();
        String name = "组" + RandomUtil.randomString(8);
        // A size far above 1 and 2 keeps this group out of the pair that twoGroups looks for.
        int size = RandomUtil.randomInt(100000, 999999);
        ok(post("/manager/judge/group/edit", admin, group(null, name, size)));
        JSONObject row = groupRow(admin, name);
        assertEquals(size, row.getIntValue("size"));
        // A new group starts enabled.
        assertEquals(1, row.getIntValue("isUse"));

        String renamed = name + "改";
        ok(post("/manager/judge/group/edit", admin, group(row.getString("id"), renamed, size)));
        // Each call to /up flips isUse: the first sets 0, the second sets 1 again.
        ok(post("/manager/judge/group/up", admin, id(row.getString("id"))));
        assertEquals(0, groupRow(admin, renamed).getIntValue("isUse"));
        ok(post("/manager/judge/group/up", admin, id(row.getString("id"))));
        assertEquals(1, groupRow(admin, renamed).getIntValue("isUse"));

        ok(post("/manager/judge/group/del", admin, id(row.getString("id"))));
        assertEquals(0, ok(get("/manager/judge/group/page", admin, "keyword", renamed)).getIntValue("total"));
    }

    @Test
    void userIsAddedOnceListedAndRemoved() throws Exception {
        String admin = adminToken();
        String[] groups = twoGroups(admin);
        String operator = createUser("operator", null, newPhone());
        String phone = newPhone();
        String user = createUser("workers", operator, phone);
        ok(post("/manager/judge/group/user/edit", admin, member(groups[0], user)));
        // The same user added twice to one group is refused.
        refused(post("/manager/judge/group/user/edit", admin, member(groups[0], user)), "请勿重复添加，当前审核组下该人员已存在！");

        // The name createUser gives: role prefix plus the phone from index 7 on.
        String userName = "workers" + phone.substring(7);
        JSONArray rows = ok(get("/manager/judge/group/user/page", admin, "groupId", groups[0], "keyword", userName)).getJSONArray("data");
        assertEquals(1, rows.size());
        assertEquals(userName, rows.getJSONObject(0).getString("userName"));
        assertEquals(user, rows.getJSONObject(0).getString("userId"));
        assertEquals(groupName(admin, groups[0]), rows.getJSONObject(0).getString("groupName"));

        ok(post("/manager/judge/group/user/del", admin, id(rows.getJSONObject(0).getString("id"))));
        assertEquals(0, ok(get("/manager/judge/group/user/page", admin, "groupId", groups[0], "keyword", userName)).getIntValue("total"));
    }

    @Test
    void ownerRequestPassesEachGroupInSizeOrderAndCreatesTheOwner() throws Exception {
        String admin = adminToken();
        String[] groups = twoGroups(admin);
        String operator = createUser("operator", null, newPhone());
        String staff = login(staffPhone(operator), PASSWORD);
        String[] judges = judges(admin, operator, groups);

        String phone = newPhone();
        ok(post("/app/customer/save", staff, owner(phone)));
        // Staff who belong to no judge group may not list records.
        refused(get("/manager/judge/record/page", staff, "keyword", phone), "您不是审核组成员");

        // step 1: only the first group's member sees it
        JSONObject rec = onlyRecord(judges[0], phone, "0");
        // judgeSize 1 is the first step, owned by the size-1 group; the size-2 group's member sees
        // nothing yet.
        assertEquals(1, rec.getIntValue("judgeSize"));
        assertEquals(groupName(admin, groups[0]), rec.getString("groupName"));
        assertEquals(0, ok(get("/manager/judge/record/page", judges[1], "keyword", phone, "status", "0")).getIntValue("total"));
        String recordId = rec.getString("id");
        // Only a member of the current step's group may judge it.
        refused(post("/manager/judge", staff, verdict(recordId, "1", null)), "您没有审核权限，审核失败！");
        ok(post("/manager/judge", judges[0], verdict(recordId, "1", null)));

        // step 2
        JSONObject detail = ok(get("/manager/judge/record/detail", judges[1], "id", recordId, "groupType", "org")).getJSONObject("data");
        // After step one, judgeSize moves to 2 while the status stays 0 (pending); one finished
        // step is listed.
        assertEquals(2, detail.getIntValue("judgeSize"));
        assertEquals(0, detail.getIntValue("status"));
        JSONArray steps = detail.getJSONArray("judgeGroupRecordListVos");
        assertEquals(1, steps.size());
        assertEquals("finished", steps.getJSONObject(0).getString("status"));
        assertEquals(groupName(admin, groups[0]), steps.getJSONObject(0).getString("groupName"));
        assertEquals(firstJudgeName, steps.getJSONObject(0).getString("judgeUserName"));
        ok(post("/manager/judge", judges[1], verdict(recordId, "1", null)));

        // passed: the owner exists, and the app reads both steps
        assertEquals(1, onlyRecord(judges[1], phone, "1").getIntValue("status"));
        JSONArray owners = ok(get("/manager/user/page", admin, "keyword", phone, "roleId", "org")).getJSONArray("data");
        assertEquals(1, owners.size());
        assertEquals("业主" + phone, owners.getJSONObject(0).getString("name"));
        assertEquals(operator, owners.getJSONObject(0).getString("operatorId"));
        JSONArray list = ok(get("/app/customer/judge/list", staff, "id", recordId)).getJSONArray("data");
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            assertEquals("finished", list.getJSONObject(i).getString("status"));
            names.add(list.getJSONObject(i).getString("groupName"));
        }
        assertEquals(Set.of(groupName(admin, groups[0]), groupName(admin, groups[1])), names);
    }

    @Test
    void refusalNeedsAReasonEndsTheRecordAndCannotBeWithdrawn() throws Exception {
        String admin = adminToken();
        String[] groups = twoGroups(admin);
        String operator = createUser("operator", null, newPhone());
        String staff = login(staffPhone(operator), PASSWORD);
        String[] judges = judges(admin, operator, groups);
        String phone = newPhone();
        ok(post("/app/customer/save", staff, owner(phone)));
        String recordId = onlyRecord(judges[0], phone, "0").getString("id");

        refused(post("/manager/judge", judges[0], verdict(recordId, "2", "")), "拒绝原因不能为空");
        ok(post("/manager/judge", judges[0], verdict(recordId, "2", "照片不清晰")));
        JSONObject rec = onlyRecord(judges[0], phone, "3");
        assertEquals("照片不清晰", rec.getString("refuseRemark"));
        // A refusal ends the record, with status 3 and judgeSize reset to 0, without reaching the
        // second group.
        assertEquals(0, rec.getIntValue("judgeSize"));
        JSONObject step = ok(get("/app/customer/judge/list", staff, "id", recordId)).getJSONArray("data").getJSONObject(0);
        assertEquals("refused", step.getString("status"));
        assertEquals("照片不清晰", step.getString("refuseRemark"));
        // Withdrawal is refused once the record has been judged, and no owner is created.
        refused(post("/app/customer/up", staff, id(recordId)), "当前记录已被审核，不可撤回！");
        assertEquals(0, ok(get("/manager/user/page", admin, "keyword", phone, "roleId", "org")).getIntValue("total"));
    }

    /** Ensures one enabled group of size 1 and one of size 2 (the steps of every request); answers their ids. */
    private String[] twoGroups(String admin) throws Exception {
        // Every request walks the enabled groups in size order. The database is shared, so
        // existing groups of size 1 and 2 are reused, and enabled if frozen, before any new one is
        // made.
        String[] ids = new String[2];
        // pageSize -1 lists every group in one page.
        JSONArray all = ok(get("/manager/judge/group/page", admin, "pageSize", -1)).getJSONArray("data");
        for (int size = 1; size <= 2; size++) {
            // The loop condition stops at the first group of the wanted size.
            for (int i = 0; i < all.size() && ids[size - 1] == null; i++) {
                JSONObject g = all.getJSONObject(i);
                if (g.getIntValue("size") == size) {
                    ids[size - 1] = g.getString("id");
                    if (g.getIntValue("isUse") != 1) {
                        ok(post("/manager/judge/group/up", admin, id(g.getString("id"))));
                    }
                }
            }
            if (ids[size - 1] == null) {
                // Created only when no group of this size exists; found again by its name.
                ok(post("/manager/judge/group/edit", admin, group(null, "审核" + size + "级", size)));
                ids[size - 1] = groupRow(admin, "审核" + size + "级").getString("id");
            }
        }
        return ids;
    }

    /** Two staff of the operator, one in each group: answers their tokens; keeps the first one's name. */
    private String[] judges(String admin, String operator, String[] groups) throws Exception {
        String[] tokens = new String[2];
        // Judge i is made a member of groups[i], so judges[0] handles step one and judges[1] step
        // two.
        for (int i = 0; i < 2; i++) {
            String phone = newPhone();
            String user = createUser("workers", operator, phone);
            ok(post("/manager/judge/group/user/edit", admin, member(groups[i], user)));
            tokens[i] = login(phone, PASSWORD);
            if (i == 0) {
                firstJudgeName = "workers" + phone.substring(7);
            }
        }
        return tokens;
    }

    private String staffPhone(String operator) throws Exception {
        String phone = newPhone();
        createUser("workers", operator, phone);
        return phone;
    }

    private JSONObject onlyRecord(String token, String phone, String status) throws Exception {
        JSONArray rows = ok(get("/manager/judge/record/page", token, "keyword", phone, "status", status)).getJSONArray("data");
        assertEquals(1, rows.size(), rows.toJSONString());
        return rows.getJSONObject(0);
    }

    private JSONObject groupRow(String admin, String name) throws Exception {
        JSONArray rows = ok(get("/manager/judge/group/page", admin, "keyword", name)).getJSONArray("data");
        assertEquals(1, rows.size());
        return rows.getJSONObject(0);
    }

    private String groupName(String admin, String id) throws Exception {
        // Searches every group; fails the test if the id is absent.
        JSONArray rows = ok(get("/manager/judge/group/page", admin, "pageSize", -1)).getJSONArray("data");
        for (int i = 0; i < rows.size(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i).getString("name");
            }
        }
        throw new AssertionError("no group " + id);
    }

    static JSONObject owner(String phone) {
        JSONObject dto = new JSONObject();
        dto.put("groupType", "org");
        dto.put("name", "业主" + phone);
        dto.put("phone", phone);
        dto.put("address", "浙江省-杭州市-西湖区");
        // The street number is taken from the phone so each owner's detail address differs.
        dto.put("detailAddress", "文二路" + phone.substring(7) + "号");
        dto.put("licenseImg", "license.png");
        dto.put("contractImg", "contract.png");
        return dto;
    }

    /**
     * Status 1 passes and status 2 refuses; a refusal needs a non-empty reason.
     */
    static JSONObject verdict(String id, String status, String reason) {
        JSONObject dto = new JSONObject();
        dto.put("id", id);
        dto.put("status", status);
        dto.put("refuseRemark", reason);
        return dto;
    }

    /**
     * A null id adds a group; otherwise it edits that group.
     */
    static JSONObject group(String id, String name, int size) {
        JSONObject dto = new JSONObject();
        dto.put("id", id);
        dto.put("name", name);
        dto.put("size", size);
        return dto;
    }

    static JSONObject member(String groupId, String userId) {
        JSONObject dto = new JSONObject();
        dto.put("groupId", groupId);
        dto.put("userId", userId);
        return dto;
    }

    static JSONObject id(String id) {
        JSONObject dto = new JSONObject();
        dto.put("id", id);
        return dto;
    }
}
