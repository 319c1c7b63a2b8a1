/*
 * Exercises the device code endpoints end to end through the request helpers of ApiTestBase.
 * world() creates an operator, an owner and a station and stores them in the fields. device() adds
 * devices to that station, save() issues numbered codes and codes() reads their uids back. world()
 * must run before any of the others, since they all read the operator token and station from the
 * fields; calling world() again replaces them with a fresh operator, which one test uses to set up
 * two operators. Codes move from unbound to bound, through installs, and out as a zip of images.
 */
package com.velvavia.project.yxr.controller;

import static com.velvavia.project.yxr.controller.StationApiTest.download;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class DeviceEwmApiTest extends ApiTestBase {

    /**
     * Id of the operator made by world(); the owner and maintenance users are created under it.
     */
    String operatorId;
    /**
     * Login token of that operator, sent with every manager request.
     */
    String operator;
    String stationId;
    String stationName;

    /** An operator, an owner (org) and its station, through the endpoints. */
    void world() throws Exception {
        String operatorPhone = newPhone();
        // A new phone on each call keeps the operators of different tests, and of repeated world()
        // calls, apart.
        operatorId = createUser("operator", null, operatorPhone);
        operator = login(operatorPhone, PASSWORD);
        String orgId = createUser("org", operatorId, newPhone());
        stationName = "站点" + RandomUtil.randomString(8);
        JSONObject station = new JSONObject();
        station.put("name", stationName);
        station.put("orgId", orgId);
        station.put("type", "1");
        ok(post("/manager/station/edit", operator, station));
        // The random name makes the keyword search hit only this station, whose id is then kept.
        stationId = one(ok(get("/manager/station/page", operator, "keyword", stationName))).getString("id");
    }

    /** Adds an online 120L device on the station (uid may be null); answers its id. */
    String device(String uid) throws Exception {
        JSONObject device = new JSONObject();
        device.put("uid", uid);
        device.put("type", 1);
        device.put("dataRecordSource", 1);
        device.put("stationId", stationId);
        device.put("address", "浙江省-杭州市-西湖区");
        ok(post("/manager/device/edit", operator, device));
        // The id is taken from row 0 of the station's device page; when a test adds a second
        // device, it counts on that row being the one just added.
        JSONArray rows = ok(get("/manager/device/page", operator, "stationId", stationId)).getJSONArray("data");
        String id = rows.getJSONObject(0).getString("id");
        JSONObject status = new JSONObject();
        status.put("id", id);
        status.put("status", "1");
        // Status "1" puts the device online before any binding or install is tried on it.
        ok(post("/manager/device/upStatus", operator, status));
        return id;
    }

    /**
     * Sorting the uids lets tests compare against an ordered list whatever order the page returns.
     */
    List<String> codes(String keyword) throws Exception {
        return ok(get("/manager/device/ewm/page", operator, "keyword", keyword)).getJSONArray("data").stream()
                .map(o -> ((JSONObject) o).getString("uid")).sorted().collect(Collectors.toList());
    }

    /**
     * Issues num codes for the pinyin; the tests expect uids made of the upper-case pinyin, "A01",
     * then a four-digit running number, so num 2 with pinyin "abcd" gives ABCDA010001 and
     * ABCDA010002.
     */
    void save(int num, String pinyin) throws Exception {
        JSONObject body = new JSONObject();
        body.put("num", num);
        body.put("deviceType", "A01-120L");
        body.put("pinyin", pinyin);
        body.put("address", "浙江省-杭州市");
        ok(post("/manager/device/ewm/save", operator, body));
    }

    @Test
    void codesAreNumberedBoundInstalledAndDownloaded() throws Exception {
        world();
        // Four random letters give each run its own prefix, so numbering starts at 0001.
        String pinyin = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 4);
        String prefix = pinyin.toUpperCase() + "A01";
        save(2, pinyin);
        assertEquals(List.of(prefix + "0001", prefix + "0002"), codes(prefix));
        // A second save continues the numbering at 0003 instead of starting again.
        save(1, pinyin);
        assertEquals(List.of(prefix + "0001", prefix + "0002", prefix + "0003"), codes(prefix));

        String first = device(null);
        String second = device(null);
        String maintenancePhone = newPhone();
        JSONObject people = new JSONObject();
        // Both device ids go in one comma-joined value, assigning both devices to the maintenance
        // user.
        people.put("deviceId", first + "," + second);
        people.put("userId", createUser("maintenance", operatorId, maintenancePhone));
        ok(post("/manager/device/mainUser/edit", operator, people));
        String maintenance = login(maintenancePhone, PASSWORD);

        // isBd "0" lists the maintenance user's unbound devices: both of them, before any binding.
        assertEquals(2, ok(get("/app/device/bind/page", maintenance, "isBd", "0")).getIntValue("total"));
        JSONObject code = ok(get("/app/device/ewm/detail", maintenance, "no", prefix + "0001")).getJSONObject("data");
        // A fresh code has status 0; once bound it reads 1.
        assertEquals(0, code.getIntValue("status"));
        JSONObject bind = new JSONObject();
        bind.put("uid", prefix + "0001");
        bind.put("deviceId", first);
        ok(post("/app/device/ewm/up", maintenance, bind));
        // Binding the first device leaves only the second unbound.
        assertEquals(second, one(ok(get("/app/device/bind/page", maintenance, "isBd", "0"))).getString("id"));
        JSONObject bound = one(ok(get("/manager/device/ewm/page", operator, "keyword", prefix + "0001")));
        assertEquals(1, bound.getIntValue("status"));
        assertEquals(stationName, bound.getString("stationName"));
        bind.put("deviceId", second);
        // A code that is already bound cannot be bound to another device.
        refused(post("/app/device/ewm/up", maintenance, bind), "当前二维码已绑定设备，请更换其他二维码进行绑定！");

        JSONObject install = new JSONObject();
        install.put("deviceUid", prefix + "0002");
        install.put("deviceId", second);
        install.put("latlng", "30.27,120.15");
        install.put("beforeImage", "before.png");
        install.put("afterImage", "after.png");
        install.put("status", "1");
        // Installing with code 0002 ties that code to the second device, so 0003 stays unbound.
        ok(post("/app/device/install/save", maintenance, install));
        JSONObject record = one(ok(get("/manager/device/install/recore/page", operator, "keyword", prefix + "0002")));
        assertEquals(stationName, record.getString("stationName"));
        assertEquals("120L", record.getString("deviceTypeName"));
        assertEquals(maintenancePhone, record.getString("maintenancePhone"));
        assertEquals(prefix + "0002", one(ok(get("/app/install/recore/page", maintenance, "id", second))).getString("deviceUid"));
        install.put("deviceUid", prefix + "0003");
        // The device already has a code, so installing it again with 0003 is refused.
        refused(post("/app/device/install/save", maintenance, install), "该设备已绑定二维码，请检查设备地址是否准确！");

        JSONObject download = new JSONObject();
        download.put("status", "1");
        download.put("keyword", prefix);
        // The answer's data is a url; only status 1 codes matching the prefix are packed.
        String url = ok(post("/manager/device/ewm/download", operator, download)).getString("data");
        Set<String> names = new TreeSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(download(mvc, url)))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // Only the part after the last slash is kept, so folders inside the zip do not
                // matter.
                names.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
                // Each entry must begin with the PNG file signature.
                assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(zip.readAllBytes(), 4));
            }
        }
        // 0003 was never bound, so only 0001 and 0002 are packed, each named code-station.png.
        assertEquals(Set.of(prefix + "0001-" + stationName + ".png", prefix + "0002-" + stationName + ".png"), names);
    }

    @Test
    void installRecordsJoinTheDeviceOfTheirOwnOperator() throws Exception {
        world();
        String pinyin = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 4);
        String uid = pinyin.toUpperCase() + "A010001";
        // Keep the first operator's token before world() overwrites the fields.
        String otherOperator = operator;
        // The first operator's device takes the very uid that save() will issue to the second
        // operator.
        device(uid);
        // A second world(): a new operator, owner and station replace the fields.
        world();
        // save(1) issues pinyin + A010001, the same uid as the first operator's device.
        save(1, pinyin);
        String deviceId = device(null);
        String maintenancePhone = newPhone();
        createUser("maintenance", operatorId, maintenancePhone);
        String maintenance = login(maintenancePhone, PASSWORD);
        ok(post("/app/device/install/save", maintenance, body("deviceUid", uid, "deviceId", deviceId, "latlng", "30.27,120.15",
                "beforeImage", "before.png", "afterImage", "after.png", "status", "1")));

        // The admin sees one record, carrying the second operator's station, so the record joins
        // the device of the installing operator rather than the first one sharing the uid.
        assertEquals(stationName, one(ok(get("/manager/device/install/recore/page", adminToken(), "keyword", uid))).getString("stationName"));
        // The first operator sees no record for that uid.
        assertEquals(0, ok(get("/manager/device/install/recore/page", otherOperator, "keyword", uid)).getIntValue("total"));
    }

    @Test
    void ewmMakesCodesForDevicesThatLackOne() throws Exception {
        world();
        // A uid not made by save(), so no code exists for it yet.
        String uid = "E" + RandomUtil.randomNumbers(9);
        device(uid);
        assertEquals(List.of(), codes(uid));
        // Without a token the endpoint answers code 401.
        assertEquals(401, get("/manager/device/ewm", null).getIntValue("code"));
        // With a token it makes codes for devices lacking one, this device included.
        ok(get("/manager/device/ewm", operator));
        JSONObject code = one(ok(get("/manager/device/ewm/page", operator, "keyword", uid)));
        assertEquals("120L", code.getString("deviceTyoe"));
        assertEquals(1, code.getIntValue("status"));
        assertEquals(stationName, code.getString("stationName"));
    }

    @Test
    void savingSkipsTakenNumbersAndInstallKeepsTheCoordinates() throws Exception {
        world();
        String pinyin = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 4);
        String prefix = pinyin.toUpperCase() + "A01";
        save(2, pinyin);
        // A different device type with the same A01 part, so numbering continues from 0003.
        ok(post("/manager/device/ewm/save", operator, body("num", 2, "deviceType", "A01-240L", "pinyin", pinyin)));
        assertEquals(List.of(prefix + "0001", prefix + "0002", prefix + "0003", prefix + "0004"), codes(prefix));

        String deviceId = device(null);
        String maintenancePhone = newPhone();
        createUser("maintenance", operatorId, maintenancePhone);
        ok(post("/app/device/install/save", login(maintenancePhone, PASSWORD), body("deviceUid", prefix + "0001", "deviceId", deviceId,
                "latlng", "30.27,120.15", "beforeImage", "before.png", "afterImage", "after.png", "status", "1")));
        // The device page, searched by the installed code, shows the install coordinates.
        assertEquals("30.27,120.15", one(ok(get("/manager/device/page", operator, "keyword", prefix + "0001"))).getString("latlng"));
    }

    @Test
    void wechatPhoneComesFromTheCode() throws Exception {
        // The answer is the number that follows "phone-" in the code.
        assertEquals("13800000000", ok(get("/app/wxmini/get/phone", null, "code", "phone-13800000000")).getString("data"));
        refused(get("/app/wxmini/get/phone", null, "code", "unknown"), "无法获取手机号");
    }
}
