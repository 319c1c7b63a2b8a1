/*
 * Tests the requests an operator's staff worker enters in the app: an owner with stations and
 * devices, then more stations and devices, each made real only after judges approve it. setUp()
 * creates the operator and the staff login and, when asked, one judge in an approval group of size
 * 1 and one in a group of size 2; approve() then posts a passing verdict from each. customer() and
 * station() read back the staff's request page, so approvals and statuses are checked through the
 * list the app shows. Channels and return visits are checked against the staff's operator.
 */
package com.velvavia.project.yxr.controller;

import static com.velvavia.project.yxr.controller.JudgeApiTest.group;
import static com.velvavia.project.yxr.controller.JudgeApiTest.id;
import static com.velvavia.project.yxr.controller.JudgeApiTest.member;
import static com.velvavia.project.yxr.controller.JudgeApiTest.owner;
import static com.velvavia.project.yxr.controller.JudgeApiTest.verdict;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import org.junit.jupiter.api.Test;

/** App customers (owner, station and device requests), channels and return visits (issue 13). */
class CustomerApiTest extends ApiTestBase {
    private String operator;
    private String staff;
    private String[] judges;

    @Test
    void requestsBecomeTheOwnersStationsAndDevicesAndADeviceIsUnbound() throws Exception {
        setUp(true);
        String phone = newPhone();
        String deviceUid = "D" + RandomUtil.randomNumbers(8);
        JSONObject owner = owner(phone);
        // jsonBody nests a station holding one device, so a single owner request carries all three
        // levels.
        owner.put("jsonBody", "[{\"name\":\"门店A\",\"type\":1,\"devicePageVos\":[{\"uid\":\"" + deviceUid + "\",\"type\":1}]}]");
        ok(post("/app/customer/save", staff, owner));
        // The new request is listed at status 0 with isUp 1, and its name is the owner name built
        // from the phone.
        JSONObject pending = customer(phone, "0");
        assertEquals("业主" + phone, pending.getString("name"));
        assertEquals("1", pending.getString("isUp"));
        assertEquals("门店A", pending.getJSONArray("stationPageVos").getJSONObject(0).getString("name"));
        // Approval by both judges brings the owner to status 1 and builds its station and device.
        approve(pending.getString("id"));
        JSONObject first = station(phone, "门店A");
        assertEquals("1", first.getString("status"));
        assertEquals(deviceUid, first.getJSONArray("devicePageVos").getJSONObject(0).getString("uid"));

        JSONObject station = request("station", "门店B");
        // The station request needs the approved owner's id, which is looked up at status 1.
        station.put("orgId", customer(phone, "1").getString("id"));
        station.put("type", "1");
        ok(post("/app/customer/save", staff, station));
        // The requested station appears in the owner's row at status 0 until it is approved.
        JSONObject requested = station(phone, "门店B");
        assertEquals("0", requested.getString("status"));
        approve(requested.getString("id"));
        JSONObject second = station(phone, "门店B");
        assertEquals("1", second.getString("status"));

        JSONObject device = request("device", null);
        device.put("stationId", second.getString("id"));
        device.put("type", "2");
        device.put("dataRecordSource", "1");
        ok(post("/app/customer/save", staff, device));
        assertEquals("0", station(phone, "门店B").getJSONArray("devicePageVos").getJSONObject(0).getString("status"));
        // With a null phone, customer() finds the only pending request, which is the device
        // request just saved.
        approve(customer(null, "0").getString("id"));
        JSONArray devices = station(phone, "门店B").getJSONArray("devicePageVos");
        assertEquals(1, devices.size());
        JSONObject built = devices.getJSONObject(0);
        assertEquals("1", built.getString("status"));
        assertEquals("2", built.getString("type"));

        // Changing the first device's status through the app endpoint removes it from station A's
        // device list.
        ok(post("/app/device/upStatus", staff, id(first.getJSONArray("devicePageVos").getJSONObject(0).getString("id"))));
        assertEquals(0, station(phone, "门店A").getJSONArray("devicePageVos").size());
    }

    @Test
    void pendingRequestIsWithdrawn() throws Exception {
        setUp(true);
        String phone = newPhone();
        JSONObject owner = owner(phone);
        owner.put("jsonBody", "[]");
        ok(post("/app/customer/save", staff, owner));
        // Withdrawing the pending request moves it to status 3 and sets isUp to 0.
        ok(post("/app/customer/up", staff, id(customer(phone, "0").getString("id"))));
        assertEquals("0", customer(phone, "3").getString("isUp"));
    }

    @Test
    void emptyAddressAndStationBeforeItsOwnerAreRefused() throws Exception {
        setUp(false);
        JSONObject noAddress = owner(newPhone());
        noAddress.put("address", "");
        // An owner request with an empty address is refused with the message that province, city
        // and district are required.
        refused(post("/app/customer/save", staff, noAddress), "省市区不能为空");
        JSONObject station = request("station", "站点");
        station.put("type", "1");
        // A station request without an approved owner's orgId is refused, and total 0 shows that
        // neither attempt left a request.
        refused(post("/app/customer/save", staff, station), "当前业主还未审核通过，不能添加站点");
        assertEquals(0, ok(get("/app/customer/page", staff)).getIntValue("total"));
    }

    @Test
    void channelIsListedAndItsReturnVisitIsRecorded() throws Exception {
        setUp(false);
        String phone = newPhone();
        String channel = createUser("channel", operator, phone);
        // A channel of another operator must not appear in this staff's list, so exactly one
        // channel is expected; pageSize -1 lists them all.
        createUser("channel", createUser("operator", null, newPhone()), newPhone());
        JSONArray channels = ok(get("/app/channel/page", staff, "pageSize", -1)).getJSONArray("data");
        assertEquals(1, channels.size());
        assertEquals(phone, channels.getJSONObject(0).getString("phone"));
        // lastVisitTime stays null until a return visit is saved.
        assertNull(channels.getJSONObject(0).getString("lastVisitTime"));

        JSONObject visit = new JSONObject();
        visit.put("userId", channel);
        visit.put("type", "电话");
        visit.put("content", "油量正常");
        ok(post("/app/return/record/save", staff, visit));
        JSONArray visits = ok(get("/app/return/record/page", staff, "userId", channel)).getJSONArray("data");
        assertEquals(1, visits.size());
        assertEquals("油量正常", visits.getJSONObject(0).getString("content"));
        // The visit carries the staff's operator as operatorId, although the body sends none.
        assertEquals(operator, visits.getJSONObject(0).getString("operatorId"));
        assertNotNull(ok(get("/app/channel/page", staff)).getJSONArray("data").getJSONObject(0).getString("lastVisitTime"));
    }

    /** A new operator and its staff; with judges: one staff member in each of the groups of size 1 and 2. */
    private void setUp(boolean withJudges) throws Exception {
        operator = createUser("operator", null, newPhone());
        String phone = newPhone();
        createUser("workers", operator, phone);
        staff = login(phone, PASSWORD);
        if (!withJudges) {
            return;
        }
        String admin = adminToken();
        JSONArray groups = ok(get("/manager/judge/group/page", admin, "pageSize", -1)).getJSONArray("data");
        judges = new String[2];
        for (int size = 1; size <= 2; size++) {
            String groupId = null;
            // The first existing group of this size is used and is enabled when isUse is not 1, so
            // an older disabled group is reused rather than duplicated.
            for (int i = 0; i < groups.size() && groupId == null; i++) {
                if (groups.getJSONObject(i).getIntValue("size") == size) {
                    groupId = groups.getJSONObject(i).getString("id");
                    if (groups.getJSONObject(i).getIntValue("isUse") != 1) {
                        ok(post("/manager/judge/group/up", admin, id(groupId)));
                    }
                }
            }
            // With no group of this size, one named after the size is created and its id found by
            // that name.
            if (groupId == null) {
                ok(post("/manager/judge/group/edit", admin, group(null, "审核" + size + "级", size)));
                groupId = ok(get("/manager/judge/group/page", admin, "keyword", "审核" + size + "级")).getJSONArray("data").getJSONObject(0).getString("id");
            }
            String judgePhone = newPhone();
            ok(post("/manager/judge/group/user/edit", admin, member(groupId, createUser("workers", operator, judgePhone))));
            // judges[0] holds the size-1 group member's token and judges[1] the size-2 one's.
            judges[size - 1] = login(judgePhone, PASSWORD);
        }
    }

    private void approve(String recordId) throws Exception {
        // Verdict 1 is posted by each judge in turn, the size-1 group first.
        for (String judge : judges) {
            ok(post("/manager/judge", judge, verdict(recordId, "1", null)));
        }
    }

    /**
     * A minimal request body: groupType picks station or device, and callers add the owner or
     * station id and the type.
     */
    private JSONObject request(String groupType, String name) {
        JSONObject dto = new JSONObject();
        dto.put("groupType", groupType);
        dto.put("name", name);
        dto.put("address", "浙江省-杭州市-西湖区");
        dto.put("detailAddress", "文一路1号");
        return dto;
    }

    /** The staff's only request of a status (an owner's, found by its phone, when phone is given). */
    private JSONObject customer(String phone, String status) throws Exception {
        // With a phone, the search is narrowed to owner rows named after that phone; the assertion
        // requires exactly one row and prints the rows otherwise.
        JSONArray rows = ok(phone == null ? get("/app/customer/page", staff, "status", status)
                : get("/app/customer/page", staff, "status", status, "roleId", "org", "keyword", "业主" + phone)).getJSONArray("data");
        assertEquals(1, rows.size(), rows.toJSONString());
        return rows.getJSONObject(0);
    }

    /** The station of that name (built or requested) in the owner's row of the customer page. */
    private JSONObject station(String phone, String name) throws Exception {
        // Stations, requested or built, are read from the owner's approved row; a missing name
        // throws with the list.
        JSONArray stations = customer(phone, "1").getJSONArray("stationPageVos");
        for (int i = 0; i < stations.size(); i++) {
            if (name.equals(stations.getJSONObject(i).getString("name"))) {
                return stations.getJSONObject(i);
            }
        }
        throw new AssertionError(name + " not in " + stations);
    }
}
