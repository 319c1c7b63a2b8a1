/*
 * Checks devices through the manager and app endpoints: adding, listing, exporting, status
 * changes, staff assignment, iot numbering and spreadsheet import. world() builds an operator,
 * whose token makes every manager call, plus an owner and a station of that owner, and keeps their
 * ids in fields. device() adds a plain device on that station and reads back its list row. Tests
 * compare list rows, app views and read-back spreadsheets, using a random uid as the search
 * keyword so each query finds only that test's device.
 */
package com.velvavia.project.yxr.controller;

import static com.velvavia.project.yxr.controller.StationApiTest.download;
import static com.velvavia.project.yxr.controller.StationApiTest.xls;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportDeviceDTO;
import com.velvavia.project.yxr.pojos.vo.ExportDevicePageVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportDeviceVo;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class DeviceApiTest extends ApiTestBase {

    /**
     * operatorId is the operator's user id and operator its login token; orgId and stationId are
     * what device() attaches new devices to.
     */
    String operatorId;
    String operator;
    String orgPhone;
    String orgId;
    String stationId;
    String stationName;

    /** An operator, an owner (org) of it and a station of that owner, all through the endpoints. */
    void world() throws Exception {
        String operatorPhone = newPhone();
        operatorId = createUser("operator", null, operatorPhone);
        operator = login(operatorPhone, PASSWORD);
        orgPhone = newPhone();
        orgId = createUser("org", operatorId, orgPhone);
        // A random station name makes the keyword search return only this station.
        stationName = "站点" + RandomUtil.randomString(8);
        JSONObject station = new JSONObject();
        station.put("name", stationName);
        station.put("orgId", orgId);
        station.put("type", "1");
        station.put("address", "浙江省-杭州市-西湖区");
        ok(post("/manager/station/edit", operator, station));
        stationId = one(ok(get("/manager/station/page", operator, "keyword", stationName))).getString("id");
    }

    /** Adds a plain device (type 120L) on the station; answers its page row. */
    JSONObject device(String uid) throws Exception {
        JSONObject device = new JSONObject();
        device.put("uid", uid);
        // Type 1 with data source 1 makes a plain device, which the list shows as 120L and the
        // export as an ordinary device.
        device.put("type", 1);
        device.put("dataRecordSource", 1);
        device.put("stationId", stationId);
        device.put("orgId", orgId);
        device.put("address", "浙江省-杭州市-西湖区");
        ok(post("/manager/device/edit", operator, device));
        // The device is found again by uid, because edit does not return its row.
        return one(ok(get("/manager/device/page", operator, "keyword", uid)));
    }

    @Test
    void deviceIsAddedListedExportedSeenInTheAppAndDeleted() throws Exception {
        world();
        String uid = "D" + RandomUtil.randomNumbers(9);
        JSONObject row = device(uid);
        // A new device shows its station and owner names, isBd 0, monthOil 0, and a remark that no
        // salesperson is assigned yet.
        assertEquals(stationName, row.getString("stationName"));
        // The owner's name is "org" followed by the phone's characters from index 7 on.
        assertEquals("org" + orgPhone.substring(7), row.getString("orgName"));
        assertEquals("120L", row.getString("typeName"));
        assertEquals("0", row.getString("isBd"));
        assertEquals("0", row.getString("monthOil"));
        assertEquals("缺少业务员", row.getString("userRemark"));
        String deviceId = row.getString("id");

        JSONObject export = new JSONObject();
        export.put("keyword", uid);
        // The export filtered by uid returns a file URL, and the sheet is read with the export row
        // class as its header.
        String url = ok(post("/manager/device/export", operator, export)).getString("data");
        List<ExportDevicePageVo> rows = EasyExcel.read(new ByteArrayInputStream(download(mvc, url))).head(ExportDevicePageVo.class).sheet().doReadSync();
        assertEquals(1, rows.size());
        assertEquals(uid, rows.get(0).getUid());
        // A new device is offline in the export, and its data source reads as an ordinary device.
        assertEquals("离线", rows.get(0).getStatus());
        assertEquals("普通设备", rows.get(0).getDataRecordSource());

        String org = login(orgPhone, PASSWORD);
        // The owner finds the device by uid; the count treats the still-offline device as an
        // error, so total and errorNum are both 1.
        assertEquals(deviceId, ok(get("/app/device/detail", org, "deviceId", uid)).getJSONObject("data").getString("id"));
        JSONObject count = ok(get("/app/overview/count/device/num", org)).getJSONObject("data");
        assertEquals("1", count.getString("total"));
        assertEquals("1", count.getString("errorNum"));
        assertEquals("1", ok(get("/app/device/count", org, "type", "station", "id", stationId)).getJSONObject("data").getString("num"));

        String otherOrgPhone = newPhone();
        createUser("org", operatorId, otherOrgPhone);
        // Another owner of the same operator is refused the device's detail.
        refused(get("/app/device/detail", login(otherOrgPhone, PASSWORD), "deviceId", uid), "该设备您无权访问！");

        JSONObject status = new JSONObject();
        status.put("id", deviceId);
        status.put("status", "1");
        // Status 1 puts the device into the owner's app list and the running count.
        ok(post("/manager/device/upStatus", operator, status));
        assertEquals("1", one(ok(get("/manager/device/page", operator, "keyword", uid))).getString("status"));
        assertEquals(uid, one(ok(get("/app/device/page", org))).getString("uid"));
        assertEquals("1", ok(get("/app/overview/count/device/num", org)).getJSONObject("data").getString("runNum"));

        JSONObject id = new JSONObject();
        id.put("id", deviceId);
        ok(post("/manager/device/deleted", operator, id));
        // After deletion the uid search gives total 0.
        assertEquals(0, ok(get("/manager/device/page", operator, "keyword", uid)).getIntValue("total"));
    }

    @Test
    void workersClearingAndMaintenancePeopleAreAssignedAndRemoved() throws Exception {
        world();
        String uid = "P" + RandomUtil.randomNumbers(9);
        // The workers, driver and maintenance users all belong to the same operator as the device.
        String deviceId = device(uid).getString("id");
        String workersPhone = newPhone();
        String workersId = createUser("workers", operatorId, workersPhone);
        String driverPhone = newPhone();
        String driverId = createUser("driver", operatorId, driverPhone);
        String maintenancePhone = newPhone();
        String maintenanceId = createUser("maintenance", operatorId, maintenancePhone);

        JSONObject online = new JSONObject();
        online.put("id", deviceId);
        online.put("status", "1");
        ok(post("/manager/device/upStatus", operator, online));
        JSONObject workers = new JSONObject();
        workers.put("id", deviceId);
        workers.put("workersId", workersId);
        ok(post("/manager/device/upWorkers", operator, workers));
        // One body is posted to both assignment endpoints, with userId switched from the driver to
        // the maintenance user in between.
        JSONObject people = new JSONObject();
        people.put("deviceId", deviceId);
        people.put("userId", driverId);
        ok(post("/manager/device/clearingUser/edit", operator, people));
        people.put("userId", maintenanceId);
        ok(post("/manager/device/mainUser/edit", operator, people));

        // clearingUser/page lists drivers for type 0 and maintenance people for type 1; the driver
        // row's id is kept to delete that assignment later.
        JSONObject driverRow = one(ok(get("/manager/device/clearingUser/page", operator, "deviceId", deviceId, "type", "0")));
        assertEquals(driverPhone, driverRow.getString("phone"));
        assertEquals(maintenanceId, one(ok(get("/manager/device/clearingUser/page", operator, "deviceId", deviceId, "type", "1"))).getString("userId"));
        // The reverse lookup by driver lists this device, and so does the driver's app list.
        assertEquals(uid, one(ok(get("/manager/device/clearingUser/device/page", operator, "type", "0", "userId", driverId))).getString("uid"));
        assertEquals(uid, one(ok(get("/app/device/page", login(driverPhone, PASSWORD)))).getString("uid"));

        JSONObject maintenance = new JSONObject();
        maintenance.put("deviceId", deviceId);
        maintenance.put("deviceUid", uid);
        maintenance.put("type", "1");
        maintenance.put("status", "1");
        // A maintenance record saved by the maintenance user is counted in monthNum.
        ok(post("/app/device/maintenance/save", login(maintenancePhone, PASSWORD), maintenance));
        JSONObject row = one(ok(get("/manager/device/page", operator, "keyword", uid)));
        assertEquals("workers" + workersPhone.substring(7), row.getString("workersName"));
        // With workers, driver and maintenance all assigned, userIsOk is 1.
        assertEquals(1, row.getIntValue("userIsOk"));
        assertEquals("1", row.getString("monthNum"));

        JSONObject id = new JSONObject();
        id.put("id", driverRow.getString("id"));
        // Deleting by the assignment row id leaves no driver, and the remark then asks for
        // clearing staff.
        ok(post("/manager/device/user/deleted", operator, id));
        assertEquals(0, ok(get("/manager/device/clearingUser/page", operator, "deviceId", deviceId, "type", "0")).getIntValue("total"));
        assertEquals("缺少清运人员，请分配清运人员", one(ok(get("/manager/device/page", operator, "keyword", uid))).getString("userRemark"));

        // one() requires the device to appear exactly once in the not-set maintenance list at this
        // point.
        one(ok(get("/manager/device/notSet/page", operator, "type", "maintenance", "keyword", uid)));
        JSONObject allocation = new JSONObject();
        allocation.put("deviceId", deviceId);
        allocation.put("userId", maintenanceId);
        allocation.put("type", "maintenance");
        // Allocation takes the device off that list and sets the maintenance name; removal reuses
        // the body without userId, and the device is listed again.
        ok(post("/manager/device/user/allocation", operator, allocation));
        assertEquals(0, ok(get("/manager/device/notSet/page", operator, "type", "maintenance", "keyword", uid)).getIntValue("total"));
        assertEquals("maintenance" + maintenancePhone.substring(7),
                one(ok(get("/manager/device/page", operator, "keyword", uid))).getString("maintenanceName"));
        allocation.remove("userId");
        ok(post("/manager/device/user/remove", operator, allocation));
        one(ok(get("/manager/device/notSet/page", operator, "type", "maintenance", "keyword", uid)));
    }

    @Test
    void userCompletenessMatchesItsFilterAndIotEditKeepsTheNumber() throws Exception {
        world();
        String uid = "U" + RandomUtil.randomNumbers(9);
        String workersId = createUser("workers", operatorId, newPhone());
        // With only workers assigned, the plain device's userIsOk is 0.
        ok(post("/manager/device/upWorkers", operator, body("id", device(uid).getString("id"), "workersId", workersId)));
        assertEquals(0, one(ok(get("/manager/device/page", operator, "keyword", uid))).getIntValue("userIsOk"));

        // A new city with a random six-letter pinyin under parent 330000, so no earlier iot device
        // has a number there.
        String city = "城" + RandomUtil.randomString(8);
        String pinyin = RandomUtil.randomString("abcdefghijklmnopqrstuvwxyz", 6);
        ok(post("/manager/city/edit", adminToken(), body("name", city, "parent", "330000", "pinyin", pinyin)));
        // dataRecordSource 2 without a uid: the iot device's uid is generated from the city in its
        // address.
        JSONObject iot = body("type", 1, "dataRecordSource", 2, "stationId", stationId, "orgId", orgId, "address", "浙江省-" + city + "-西湖区");
        ok(post("/manager/device/edit", operator, iot));
        // The expected number is the upper-case pinyin plus LY00001, so pinyin abcdef gives
        // ABCDEFLY00001.
        String iotUid = pinyin.toUpperCase() + "LY00001";
        String iotId = one(ok(get("/manager/device/page", operator, "keyword", iotUid))).getString("id");
        ok(post("/manager/device/upWorkers", operator, body("id", iotId, "workersId", workersId)));
        ok(post("/manager/device/clearingUser/edit", operator, body("deviceId", iotId, "userId", createUser("driver", operatorId, newPhone()))));
        // The iot device has workers and a driver, and the userIsOk 1 filter on the station
        // returns only it, not the plain device that has workers only.
        assertEquals(iotUid, one(ok(get("/manager/device/page", operator, "stationId", stationId, "userIsOk", "1"))).getString("uid"));

        // Editing the iot device by its id must keep its generated uid, so the same filtered query
        // still finds it.
        iot.put("id", iotId);
        ok(post("/manager/device/edit", operator, iot));
        assertEquals(iotUid, one(ok(get("/manager/device/page", operator, "stationId", stationId, "userIsOk", "1"))).getString("uid"));
    }

    @Test
    void importSavesGoodRowsAndListsRefusedOnesInTheErrorSheet() throws Exception {
        world();
        String orgName = "org" + orgPhone.substring(7);
        String uid = "I" + RandomUtil.randomNumbers(9);
        // Five rows: one valid, then an unconfigured type, an unknown data source, an unknown
        // owner and an unknown station, each under its own uid suffix.
        String file = upload(operator, "devices.xls", xls(ImportDeviceDTO.class, List.of(
                row(uid, "120L", "普通设备", orgName, stationName),
                row(uid + "b", "999L", "普通设备", orgName, stationName),
                row(uid + "c", "120L", "其他", orgName, stationName),
                row(uid + "d", "120L", "普通设备", "无此业主", stationName),
                row(uid + "e", "240L", "iot设备", orgName, "无此站点"))));
        JSONObject body = new JSONObject();
        body.put("file", file);
        // The import answers with a process id, and that process's log gives the counts and the
        // error file.
        String processId = ok(post("/manager/device/import", operator, body)).getString("data");

        JSONObject process = ok(get("/log/process", operator, "id", processId)).getJSONObject("data");
        assertEquals(5, process.getIntValue("total"));
        assertEquals(1, process.getIntValue("successNum"));
        // The error sheet holds one row per refused input row, in input order, each with its
        // remark.
        List<ExportDeviceVo> errors = EasyExcel.read(new ByteArrayInputStream(download(mvc, process.getString("resultFile")))).head(ExportDeviceVo.class).sheet().doReadSync();
        assertEquals(List.of("当前类型未配置，请检查当前类型是否正确，如需配置请联系管理员！", "设备类型只能是普通设备、虚拟设备、iot设备其中一种！！",
                        "未找到业主，请检查业主名称是否存在！", "未找到站点，请检查站点是否存在！"),
                errors.stream().map(ExportDeviceVo::getErrorRemark).collect(Collectors.toList()));

        JSONObject saved = one(ok(get("/manager/device/page", operator, "keyword", uid)));
        assertEquals(uid, saved.getString("uid"));
        assertEquals(stationName, saved.getString("stationName"));
        assertEquals("120L", saved.getString("typeName"));
        // The saved device keeps the create time given in the import row rather than the time of
        // the import.
        assertEquals("2024-03-04 05:06:07", saved.getString("createTime"));
    }

    /**
     * The owner's name goes into the channelName column, and every row gets the same create time.
     */
    private static ImportDeviceDTO row(String uid, String type, String source, String orgName, String stationName) {
        ImportDeviceDTO dto = new ImportDeviceDTO();
        dto.setCreateTime("2024-03-04 05:06:07");
        dto.setUid(uid);
        dto.setType(type);
        dto.setDataRecordSource(source);
        dto.setChannelName(orgName);
        dto.setStationName(stationName);
        return dto;
    }
}
