/*
 * Exercises the maintenance and upkeep endpoints end to end through the base class's HTTP helpers,
 * checking both the JSON answers and the refusal messages. One instance serves every test, so the
 * user ids, login tokens and queue of QR codes built once in setUp are shared. Each test first
 * builds its own station and device with device(), then binds a code from the queue with install
 * before reporting against it. Export and import results come back as file URLs, which download
 * fetches and EasyExcel parses into the export row types.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;
import com.velvavia.project.yxr.pojos.vo.export.ExportMaintenanceListVo;
import com.velvavia.project.yxr.pojos.vo.export.ExportMaintenanceRecordDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** Maintenance and upkeep (issue 7): fault reports, the maintenance worker's flow, revoking, manager page/export/import. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class MaintenanceApiTest extends ApiTestBase {

    /**
     * operatorId, orgId and mainId are user ids from createUser, while op, org and main are the
     * tokens from logging in as those users. mainName is rebuilt from the last digits of the
     * worker's phone and is later compared with the maintenanceName the server returns.
     */
    String operatorId, op, orgId, org, mainId, main, mainName;
    /**
     * Holds the uids of the QR codes generated in setUp. Each install pops one, so the eight codes
     * are spread across all tests, and ArrayDeque.pop throws NoSuchElementException once they run
     * out.
     */
    final Deque<String> codes = new ArrayDeque<>();

    @BeforeAll
    void setUp() throws Exception {
        String phone = newPhone();
        operatorId = createUser("operator", null, phone);
        op = login(phone, PASSWORD);
        phone = newPhone();
        orgId = createUser("org", operatorId, phone);
        org = login(phone, PASSWORD);
        phone = newPhone();
        mainId = createUser("maintenance", operatorId, phone);
        main = login(phone, PASSWORD);
        mainName = "maintenance" + phone.substring(7);
        // The operator generates eight codes of device type 120L, and the page call below is
        // expected to list exactly these as status 0.
        ok(post("/manager/device/ewm/save", op, Map.of("num", 8, "deviceType", "120L", "pinyin", "hz")));
        // pageSize -1 is sent so that the status-0 codes come back in a single data array. The
        // assertion below then demands that this array holds exactly the eight codes just made.
        JSONArray ewm = ok(get("/manager/device/ewm/page", op, "status", 0, "pageSize", -1)).getJSONArray("data");
        ewm.forEach(e -> codes.add(((JSONObject) e).getString("uid")));
        assertEquals(8, codes.size());
    }

    /** A station of its own, an online device in it, the maintenance worker on it; answers {stationName, deviceId, stationId}. */
    String[] device() throws Exception {
        // The random suffix makes the keyword search below match only this station, so taking row
        // 0 is reliable.
        String name = "维修站" + RandomUtil.randomString(8);
        ok(post("/manager/station/edit", op, Map.of("name", name, "orgId", orgId, "type", "1", "phone", newPhone(),
                "address", "浙江省-杭州市-西湖区", "detailAddress", "文三路2号")));
        String stationId = ok(get("/manager/station/page", op, "keyword", name)).getJSONArray("data").getJSONObject(0).getString("id");
        // The device is created without a uid, so it is found afterwards by its stationId, which
        // is unique to this call.
        ok(post("/manager/device/edit", op, Map.of("type", 1, "operatorId", operatorId, "orgId", orgId, "stationId", stationId,
                "dataRecordSource", 1, "address", "浙江省-杭州市-西湖区", "detailAddress", "文三路2号")));
        String deviceId = ok(get("/manager/device/page", op, "stationId", stationId)).getJSONArray("data").getJSONObject(0).getString("id");
        // Status 1 sets the device online. reportAndBindRefusals later sets status 2 to freeze it.
        ok(post("/manager/device/upStatus", op, Map.of("id", deviceId, "status", "1")));
        // Assigning the worker to the device is what puts reports on it into the worker's record
        // page.
        ok(post("/manager/device/mainUser/edit", op, Map.of("deviceId", deviceId, "userId", mainId)));
        return new String[]{name, deviceId, stationId};
    }

    /** Binds a fresh QR code to the device (the worker's /app/device/ewm/up); answers the code. */
    String install(String deviceId) throws Exception {
        // pop takes a code off the head of the queue, while codes.peek in reportAndBindRefusals
        // reads the next unused code without consuming it.
        String uid = codes.pop();
        ok(post("/app/device/ewm/up", main, Map.of("uid", uid, "deviceId", deviceId)));
        return uid;
    }

    /**
     * Reads the manager's view of a single device, which the tests use for its maintenanceStatus.
     */
    JSONObject device(String deviceId) throws Exception {
        return ok(get("/manager/device/page", op, "deviceId", deviceId)).getJSONArray("data").getJSONObject(0);
    }

    JSONArray records(String url, String token, Object... params) throws Exception {
        return ok(get(url, token, params)).getJSONArray("data");
    }

    /**
     * Returns the raw answer rather than passing it through ok, so callers can hand it to either
     * ok or refused.
     */
    JSONObject report(String token, String deviceId, String uid) throws Exception {
        return post("/app/device/maintenance/initiated", token, Map.of("deviceId", deviceId, "deviceUid", uid, "type", "1",
                "content", "出油口漏油", "pics", "a.jpg"));
    }

    byte[] download(String url) throws Exception {
        // Keeps only the path from /upload/ onward so that MockMvc can serve the file. The URL
        // must contain /upload/, because indexOf returning -1 would make substring throw.
        return mvc.perform(MockMvcRequestBuilders.get(url.substring(url.indexOf("/upload/")))).andReturn().getResponse().getContentAsByteArray();
    }

    @Test
    void reportStartUnfinishedThenFinished() throws Exception {
        String[] d = device();
        String uid = install(d[1]);
        // A fault report by the owner moves the device into maintenance status 1.
        ok(report(org, d[1], uid));
        assertEquals("1", device(d[1]).getString("maintenanceStatus"));

        // The worker's status-0 page is searched by both code and device, because the worker's
        // list can also hold records from other tests.
        JSONArray list = records("/app/device/maintenance/record/page", main, "status", 0, "pageSize", -1);
        JSONObject rec = list.stream().map(o -> (JSONObject) o).filter(o -> uid.equals(o.getString("deviceUid"))
                && d[1].equals(o.getString("deviceId"))).findFirst().orElseThrow();
        assertEquals(d[0], rec.getString("stationName"));
        assertEquals("出油口漏油", rec.getString("content"));
        assertEquals(orgId, rec.getString("createId"));
        String id = rec.getString("id");
        assertEquals(1, records("/app/device/maintenance/record/page", org, "deviceId", d[1]).size());

        // The start call answers a start time whose 19 characters fit yyyy-MM-dd HH:mm:ss, as in
        // 2024-05-01 10:00:00. The same string is then expected back as startTime.
        String start = ok(post("/app/device/maintenance/start", main, Map.of("id", id))).getString("data");
        assertEquals(19, start.length());

        // Status 2 saves the record as unfinished with a reason, and the device stays in
        // maintenance status 1.
        ok(post("/app/device/maintenance/save", main, Map.of("id", id, "deviceId", d[1], "deviceUid", uid, "status", "2",
                "notFinishRemark", "缺配件", "faultProblem", "阀门损坏")));
        rec = records("/manager/maintenance/record/page", op, "id", id).getJSONObject(0);
        assertEquals("2", rec.getString("status"));
        assertEquals(mainName, rec.getString("maintenanceName"));
        assertEquals(start, rec.getString("startTime"));
        assertNotNull(rec.getString("maintenanceTime"));
        assertEquals("1", device(d[1]).getString("maintenanceStatus"));

        // Saving with status 1 finishes the job and returns the device to maintenance status 0.
        ok(post("/app/device/maintenance/save", main, Map.of("id", id, "deviceId", d[1], "deviceUid", uid, "status", "1",
                "content", "更换阀门")));
        assertEquals("0", device(d[1]).getString("maintenanceStatus"));
        // After the two saves, two rows are linked to the original id through originalId and both
        // show status 1. The device filter still lists a single record.
        JSONArray history = records("/manager/maintenance/record/page", op, "originalId", id);
        assertEquals(2, history.size());
        assertTrue(history.stream().allMatch(o -> "1".equals(((JSONObject) o).getString("status"))));
        assertEquals(1, records("/manager/maintenance/record/page", op, "deviceId", d[1]).size());
    }

    @Test
    void reportAndBindRefusals() throws Exception {
        String[] d = device();
        // A report before any code is bound is refused with "device not installed".
        refused(report(org, d[1], "X"), "设备未安装！");
        String uid = install(d[1]);
        String[] other = device();
        // A code that is already bound cannot be bound to a second device.
        refused(post("/app/device/ewm/up", main, Map.of("uid", uid, "deviceId", other[1])), "当前二维码已绑定设备，请更换其他二维码进行绑定！");
        // A device that already has a code cannot take another one. peek leaves that unused code
        // in the queue.
        refused(post("/app/device/ewm/up", main, Map.of("uid", codes.peek(), "deviceId", d[1])), "该设备已绑定二维码，请检查设备地址是否准确！");
        // Status 2 freezes the device, after which a new fault report is refused.
        ok(post("/manager/device/upStatus", op, Map.of("id", d[1], "status", "2")));
        refused(report(org, d[1], uid), "设备已被冻结，无法添加维修记录！");
    }

    @Test
    void revokeOnlyOwnWaitingRecord() throws Exception {
        String[] d = device();
        String uid = install(d[1]);
        ok(report(org, d[1], uid));
        String id = records("/manager/maintenance/record/page", op, "deviceId", d[1]).getJSONObject(0).getString("id");
        // Only the user who raised the record may revoke it, so the assigned worker is refused.
        refused(post("/app/maintenance/up", main, Map.of("id", id)), "只能撤销自己发起的清运记录");
        ok(post("/app/maintenance/up", org, Map.of("id", id)));
        // Revoking sets status 3. A second revoke is then refused, because only records still
        // waiting for repair can be withdrawn.
        assertEquals("3", records("/manager/maintenance/record/page", op, "id", id).getJSONObject(0).getString("status"));
        refused(post("/app/maintenance/up", org, Map.of("id", id)), "撤销失败，只有待维修的记录可撤销！");
        String url = ok(post("/manager/maintenance/record/export", op, Map.of("deviceId", d[1]))).getString("data");
        List<ExportMaintenanceListVo> rows = EasyExcel.read(new ByteArrayInputStream(download(url)))
                .head(ExportMaintenanceListVo.class).sheet().doReadSync();
        // In the export, status 3 appears as the label for withdrawn.
        assertEquals("已撤回", rows.get(0).getStatus());
    }

    @Test
    void upkeepListsDevicesAndSavesRecord() throws Exception {
        String[] d = device();
        String uid = install(d[1]);
        // The worker's upkeep device list must include the new device, because setUp's device()
        // assigned this worker to it.
        JSONArray devices = records("/app/upkeep/device/page", main, "pageSize", -1);
        assertTrue(devices.stream().anyMatch(o -> d[1].equals(((JSONObject) o).getString("id"))));
        // Upkeep is saved as type 0 and is already finished (status 1), with the calling worker
        // recorded as maintenanceId.
        ok(post("/app/upkeep/initiated", main, Map.of("deviceId", d[1], "deviceUid", uid, "type", "0", "status", "1",
                "content", "日常保养", "isInitiate", "1", "isHeating", "1")));
        JSONObject rec = records("/manager/maintenance/record/page", op, "deviceId", d[1], "type", 0).getJSONObject(0);
        assertEquals("1", rec.getString("status"));
        assertEquals(mainId, rec.getString("maintenanceId"));
        assertEquals("1", rec.getString("isHeating"));
        assertNotNull(rec.getString("maintenanceTime"));
    }

    @Test
    void managerPageAndExport() throws Exception {
        String[] d = device();
        String uid = install(d[1]);
        ok(report(org, d[1], uid));
        // The stationId, keyword (the device code) and status 0 filters must together find the
        // pending report.
        JSONObject rec = records("/manager/maintenance/record/page", op, "stationId", d[2], "keyword", uid, "status", 0).getJSONObject(0);
        assertEquals(d[1], rec.getString("deviceId"));
        assertEquals(d[0], rec.getString("stationName"));
        assertEquals("浙江省-杭州市-西湖区", rec.getString("address"));

        String url = ok(post("/manager/maintenance/record/export", op, Map.of("deviceId", d[1]))).getString("data");
        List<ExportMaintenanceListVo> rows = EasyExcel.read(new ByteArrayInputStream(download(url)))
                .head(ExportMaintenanceListVo.class).sheet().doReadSync();
        assertEquals(1, rows.size());
        assertEquals(d[0], rows.get(0).getStationName());
        // The export turns status 0 and type 1 into their text labels for pending and device
        // repair.
        assertEquals("待维修", rows.get(0).getStatus());
        assertEquals("设备维修", rows.get(0).getType());
    }

    @Test
    void importRecordsWithErrorSheet() throws Exception {
        String[] d = device();
        String uid = install(d[1]);
        // One good row is followed by three bad ones, each broken in a single way: an unknown
        // station, the type "大修", and a time that is not in date format.
        List<List<Object>> rows = Arrays.asList(
                Arrays.asList(d[0], uid, "设备维修", mainName, "检修完成", "2024-05-01 10:00:00", "导入维修"),
                Arrays.asList("没有的站点" + uid, uid, "设备维修", mainName, "检修完成", "2024-05-01 10:00:00", ""),
                Arrays.asList(d[0], uid, "大修", mainName, "检修完成", "2024-05-01 10:00:00", ""),
                Arrays.asList(d[0], uid, "设备维修", mainName, "检修完成", "五月一日", ""));
        // Each column head is a two-item list, which gives two header rows: a shared title row
        // above the column names.
        List<List<String>> head = Arrays.stream(new String[]{"站点名称", "设备编号", "维修类型", "维修工名称", "维修状态", "维修时间", "维修内容"})
                .map(h -> Arrays.asList("维修记录导入", h)).collect(Collectors.toList());
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        EasyExcel.write(xls).excelType(ExcelTypeEnum.XLS).head(head).sheet().doWrite(rows);

        String file = upload(op, "maintenance.xls", xls.toByteArray());
        // The import answers a process id, and /log/process reports the total, the success count
        // and the URL of the error sheet.
        String processId = ok(post("/manager/maintenance/import", op, Map.of("file", file))).getString("data");
        JSONObject process = ok(get("/log/process", op, "id", processId)).getJSONObject("data");
        assertEquals(4, process.getIntValue("total"));
        assertEquals(1, process.getIntValue("successNum"));

        List<ExportMaintenanceRecordDTO> errors = EasyExcel.read(new ByteArrayInputStream(download(process.getString("resultFile"))))
                .head(ExportMaintenanceRecordDTO.class).sheet().doReadSync();
        // The error sheet keeps the order of the rejected rows and gives one remark for each.
        assertEquals(List.of("当前运营下，未找到该站点，请检查站点是否存在！", "维修类型只能是日常保养或设备维修",
                "请检查时间格式是否正确，例：1900-01-01 00:00:00"),
                errors.stream().map(ExportMaintenanceRecordDTO::getErrorRemark).collect(Collectors.toList()));

        // The good row is stored with type 1 for device repair and status 1 for completed. The
        // worker is resolved by name, and the time and content are kept as written.
        JSONObject rec = records("/manager/maintenance/record/page", op, "deviceId", d[1]).getJSONObject(0);
        assertEquals("1", rec.getString("status"));
        assertEquals("1", rec.getString("type"));
        assertEquals(mainName, rec.getString("maintenanceName"));
        assertEquals("2024-05-01 10:00:00", rec.getString("maintenanceTime"));
        assertEquals("导入维修", rec.getString("content"));
    }
}
