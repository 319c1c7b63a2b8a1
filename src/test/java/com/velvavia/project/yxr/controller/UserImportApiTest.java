/*
 * Tests the user import endpoint, one role at a time. For each role it writes a two-row XLS with
 * EasyExcel: one row that should be saved and one that should be refused with a known message. It
 * uploads the file, starts the import and reads the process record it returns. It then downloads
 * the error sheet named in that record and looks the saved user up by phone. ensureArea runs
 * before every import so that the province-city-district in the address column already exists.
 * Each test chooses only the DTO class, the two rows and the refusal message, and may check fields
 * of the saved user that importUsers returns.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportChannelDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportDriverDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportMaintenanceDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportOperatorDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportOrgDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportWorkersDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/** /manager/user/import: one good and one refused row a role; the refused row comes back in the error sheet. */
class UserImportApiTest extends ApiTestBase {
    /**
     * Split on "-" into province, city and district by ensureArea, and used as the address column
     * of good rows, so the imported org's stored address must equal it exactly.
     */
    private static final String AREA = "导入省-导入市-导入区";

    /**
     * Builds an insertion-ordered JSON object from alternating key and value arguments. A trailing
     * key with no value is dropped because the loop needs i + 1 within bounds: row("a", 1, "b")
     * gives {"a":1}.
     */
    private static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    /**
     * Appends eight random digits to the prefix, so names stay distinct across rows and runs.
     */
    private static String name(String prefix) {
        return prefix + RandomUtil.randomNumbers(8);
    }

    /** The province, city and district of AREA, made through the area endpoints when missing. */
    private void ensureArea(String admin) throws Exception {
        String[] names = AREA.split("-");
        // Returns early once the province exists, on the premise that its city and district were
        // made in the same earlier call; neither is checked on this path.
        String provinceId = findId(ok(get("/manager/province/list", admin)).getJSONArray("data"), names[0]);
        if (provinceId != null) {
            return;
        }
        // The edit response is not read for an id, so the province list is fetched again to learn
        // the new province's id before the city can point at it.
        ok(post("/manager/province/edit", admin, row("name", names[0])));
        provinceId = findId(ok(get("/manager/province/list", admin)).getJSONArray("data"), names[0]);
        ok(post("/manager/city/edit", admin, row("name", names[1], "parent", provinceId, "pinyin", "DRS")));
        // The city list takes the parent province id as "id"; the district below is then created
        // under the city found there.
        String cityId = findId(ok(get("/manager/city/list", admin, "id", provinceId)).getJSONArray("data"), names[1]);
        ok(post("/manager/district/edit", admin, row("name", names[2], "parent", cityId)));
    }

    /**
     * Returns the id of the first entry whose name equals the given one, or null when none
     * matches. name.equals tolerates entries whose name is null.
     */
    private static String findId(JSONArray list, String name) {
        return list.stream().map(JSONObject.class::cast).filter(o -> name.equals(o.getString("name")))
                .map(o -> o.getString("id")).findFirst().orElse(null);
    }

    /** Imports a good and a bad row of the role; checks the process row and the error sheet; answers the saved user. */
    private JSONObject importUsers(String role, String operatorId, Class<?> type, JSONObject good, JSONObject bad, String badMessage)
            throws Exception {
        String admin = adminToken();
        ensureArea(admin);
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        // relativeHeadRowIndex(1) leaves one empty row above the header taken from the DTO class.
        // toJavaObject maps each JSON row onto the DTO fields; the good row is written first, then
        // the bad row.
        EasyExcel.write(xls, type).excelType(ExcelTypeEnum.XLS).relativeHeadRowIndex(1).sheet("导入")
                .doWrite(Arrays.asList(good.toJavaObject(type), bad.toJavaObject(type)));
        String file = upload(admin, role + ".xls", xls.toByteArray());
        // The import is tied to the uploaded file, the role and the optional operator, and answers
        // the id of a process record that is read right after.
        String processId = ok(post("/manager/user/import", admin, row("file", file, "type", role, "operatorId", operatorId)))
                .getString("data");

        JSONObject process = ok(get("/log/process", admin, "id", processId)).getJSONObject("data");
        // Both rows are counted and exactly one succeeds, so the bad row must be the only one
        // refused.
        assertEquals(2, process.getIntValue("total"));
        assertEquals(1, process.getIntValue("successNum"));
        String url = process.getString("resultFile");
        // resultFile is a full URL. Cutting it at "/upload/" leaves a path MockMvc can serve; a
        // URL without that segment makes substring(-1) throw.
        byte[] sheet = mvc.perform(MockMvcRequestBuilders.get(url.substring(url.indexOf("/upload/")))).andReturn()
                .getResponse().getContentAsByteArray();
        // headRowNumber(0) reads every row as data keyed by column index, so the two expected rows
        // are the sheet's header row and the one refused row.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(sheet)).headRowNumber(0).sheet().doReadSync();
        assertEquals(2, rows.size(), rows.toString());
        assertTrue(rows.get(1).containsValue(badMessage), rows.toString());
        // The refused row's phone must be echoed back in the sheet, except when that phone is
        // blank, as in the maintenance row with an empty phone.
        assertTrue(bad.getString("phone").isEmpty() || rows.get(1).containsValue(bad.getString("phone")), rows.toString());

        JSONObject page = ok(get("/manager/user/page", admin, "keyword", good.getString("phone"), "roleId", role));
        // A total of exactly 1 for the good phone and role also shows that the refused row of the
        // same phone (see phoneTwiceInOneFileIsSavedOnce) was not saved.
        assertEquals(1, page.getIntValue("total"));
        JSONObject user = page.getJSONArray("data").getJSONObject(0);
        assertEquals(good.getString("name"), user.getString("name"));
        assertEquals("import", user.getString("source"));
        return user;
    }

    @Test
    void operators() throws Exception {
        String taken = newPhone();
        // The taken phone belongs to a workers user, so the operator row that reuses it clashes
        // across roles, not only within one role.
        createUser("workers", null, taken);
        String phone = newPhone();
        importUsers("operator", null, ImportOperatorDTO.class,
                row("name", name("运营"), "passwd", PASSWORD, "phone", phone, "address", AREA, "detailAddress", "1号"),
                row("name", name("运营"), "passwd", PASSWORD, "phone", taken, "address", AREA, "detailAddress", "2号"),
                "当前手机号已存在");
        // Logging in with the imported phone and password shows the passwd column became the
        // operator's password.
        login(phone, PASSWORD);
    }

    @Test
    void channelsAndOwners() throws Exception {
        String op = createUser("operator", null, newPhone());
        String channelName = name("渠道");
        JSONObject channel = importUsers("channel", op, ImportChannelDTO.class,
                row("name", channelName, "phone", newPhone(), "address", AREA, "detailAddress", "1号"),
                row("name", name("渠道"), "phone", newPhone(), "address", "导入省导入市", "detailAddress", "2号"),
                "地址请传省市区，格式为：某省-某市-某区");
        assertEquals(op, channel.getString("operatorId"));

        // Owner rows name their channel by the channel's name. The good row uses the channel
        // imported just above, so this import must follow it; the bad row names a channel that
        // does not exist.
        JSONObject org = importUsers("org", op, ImportOrgDTO.class,
                row("name", name("业主"), "phone", newPhone(), "address", AREA, "detailAddress", "1号", "channelName", channelName),
                row("name", name("业主"), "phone", newPhone(), "address", AREA, "detailAddress", "2号", "channelName", "无此渠道"),
                "所属渠道商不存在");
        assertEquals(channel.getString("id"), org.getString("channelId"));
        assertEquals(AREA, org.getString("address"));
    }

    @Test
    void staff() throws Exception {
        String op = createUser("operator", null, newPhone());
        String workerPhone = newPhone();
        importUsers("workers", op, ImportWorkersDTO.class,
                row("name", name("员工"), "phone", workerPhone, "passwd", PASSWORD),
                row("phone", newPhone(), "passwd", PASSWORD),
                "姓名不能为空");
        login(workerPhone, PASSWORD);

        JSONObject driver = importUsers("driver", op, ImportDriverDTO.class,
                row("name", name("司机"), "phone", newPhone(), "type", "外部", "company", "顺达物流"),
                row("name", name("司机"), "phone", newPhone(), "type", "临时", "company", "顺达物流"),
                "所属类别只能填入：内部或外部");
        // The driver's type text is stored as 0, while the maintenance type text used below is
        // stored as 1.
        assertEquals(0, driver.getIntValue("type"));
        assertEquals("顺达物流", driver.getString("company"));

        JSONObject maintenance = importUsers("maintenance", op, ImportMaintenanceDTO.class,
                row("name", name("维修"), "phone", newPhone(), "type", "内部", "company", "本公司"),
                row("name", name("维修"), "phone", "", "type", "内部"),
                "联系方式不能为空");
        assertEquals(1, maintenance.getIntValue("type"));
        assertEquals(op, maintenance.getString("operatorId"));
    }

    @Test
    void phoneTwiceInOneFileIsSavedOnce() throws Exception {
        String phone = newPhone();
        // Both rows carry the same new phone: the first is saved and the second is refused as a
        // duplicate. importUsers' page total of 1 confirms that only one user was created.
        importUsers("maintenance", createUser("operator", null, newPhone()), ImportMaintenanceDTO.class,
                row("name", name("维修"), "phone", phone, "type", "内部"),
                row("name", name("维修"), "phone", phone, "type", "内部"),
                "当前手机号已存在");
    }
}
