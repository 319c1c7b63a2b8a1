/*
 * Covers the station lifecycle (add, list, disable, delete) and the station spreadsheet import
 * through the manager endpoints. The import tests build an xls from ImportStationDTO rows with xls
 * and upload it. They read the import's progress from /log/process, then parse the error sheet as
 * ExportStationVo rows. areas reads the province, city and district lists back, to show that
 * imported place names sharing a name are kept under their own parents.
 */
package com.velvavia.project.yxr.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.util.RandomUtil;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.project.yxr.ApiTestBase;
import com.velvavia.project.yxr.pojos.dto.ImportStationDTO;
import com.velvavia.project.yxr.pojos.vo.export.ExportStationVo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

class StationApiTest extends ApiTestBase {

    @Test
    void stationIsAddedListedDisabledAndDeleted() throws Exception {
        String operatorPhone = newPhone();
        String operatorId = createUser("operator", null, operatorPhone);
        String orgPhone = newPhone();
        String orgId = createUser("org", operatorId, orgPhone);
        String operator = login(operatorPhone, PASSWORD);
        String name = "站点" + RandomUtil.randomString(8);

        JSONObject station = new JSONObject();
        station.put("name", name);
        station.put("orgId", orgId);
        station.put("type", "1");
        station.put("address", "浙江省-杭州市-西湖区");
        station.put("detailAddress", "文二路2号");
        // The station is saved with the operator's token and only an orgId, yet the listed row
        // carries the operator's id.
        ok(post("/manager/station/edit", operator, station));

        JSONObject row = one(ok(get("/manager/station/page", operator, "keyword", name)));
        assertEquals(orgId, row.getString("orgId"));
        assertEquals(operatorId, row.getString("operatorId"));
        // A new station starts enabled (status 1) with isOld "0".
        assertEquals(1, row.getIntValue("status"));
        assertEquals("0", row.getString("isOld"));
        String org = login(orgPhone, PASSWORD);
        // The owner's app list must find the same station by keyword.
        assertEquals(row.getString("id"), one(ok(get("/app/page", org, "keyword", name))).getString("id"));

        JSONObject status = new JSONObject();
        status.put("id", row.getString("id"));
        status.put("status", "0");
        // Disabling sets status 0 and also hides the station from the owner's app list.
        ok(post("/manager/station/upStatus", operator, status));
        assertEquals(0, one(ok(get("/manager/station/page", operator, "keyword", name))).getIntValue("status"));
        assertEquals(0, ok(get("/app/page", org, "keyword", name)).getIntValue("total"));

        JSONObject id = new JSONObject();
        id.put("id", row.getString("id"));
        ok(post("/manager/station/deleted", operator, id));
        assertEquals(0, ok(get("/manager/station/page", operator, "keyword", name)).getIntValue("total"));
    }

    @Test
    void importSavesGoodRowsAndListsRefusedOnesInTheErrorSheet() throws Exception {
        String operatorPhone = newPhone();
        String operatorId = createUser("operator", null, operatorPhone);
        String orgPhone = newPhone();
        String orgId = createUser("org", operatorId, orgPhone);
        // The owner's name is rebuilt as "org" plus the last phone digits, because the import
        // matches owners by name within the operator.
        String orgName = "org" + orgPhone.substring(7);
        String operator = login(operatorPhone, PASSWORD);
        String name = "导入站" + RandomUtil.randomString(6);

        // Row 1 is valid. Row 2 names an unknown owner, row 3 an unknown type, and row 4 gives an
        // address with only two of the three parts. Rows 2 and 3 have a null address, yet their
        // remarks name only the owner or type problem.
        String file = upload(operator, "stations.xls", xls(ImportStationDTO.class, List.of(
                row(name, orgName, "餐饮店", "浙江省-杭州市-西湖区"),
                row(name + "b", "无此商户", "餐饮店", null),
                row(name + "c", orgName, "无此类型", null),
                row(name + "d", orgName, "食堂", "浙江省-杭州市"))));
        JSONObject body = new JSONObject();
        body.put("file", file);
        String processId = ok(post("/manager/station/import", operator, body)).getString("data");

        JSONObject process = ok(get("/log/process", operator, "id", processId)).getJSONObject("data");
        assertEquals(4, process.getIntValue("total"));
        assertEquals(1, process.getIntValue("successNum"));
        List<ExportStationVo> errors = EasyExcel.read(new ByteArrayInputStream(download(mvc, process.getString("resultFile"))))
                .head(ExportStationVo.class).sheet().doReadSync();
        assertEquals(List.of("当前运营下未找到该商户，请确认商户名称是否正确！", "站点类型不正确，请检查当前站点类型是否存在！", "省市区格式不正确！"),
                errors.stream().map(ExportStationVo::getErrorRemark).collect(Collectors.toList()));

        JSONObject saved = one(ok(get("/manager/station/page", operator, "keyword", name)));
        assertEquals(name, saved.getString("name"));
        assertEquals(orgId, saved.getString("orgId"));
        // The type name "餐饮店" is stored as type 1.
        assertEquals(1, saved.getIntValue("type"));
        assertEquals("浙江省-杭州市-西湖区", saved.getString("address"));
    }

    @Test
    void importKeepsSameNamedCitiesAndDistrictsUnderTheirOwnParents() throws Exception {
        String operatorPhone = newPhone();
        String orgPhone = newPhone();
        createUser("org", createUser("operator", null, operatorPhone), orgPhone);
        String operator = login(operatorPhone, PASSWORD);
        String orgName = "org" + orgPhone.substring(7);
        // A random suffix makes every place name new, so lists left over from earlier runs cannot
        // match.
        String s = RandomUtil.randomString(6);
        // Two provinces share the city name 杭s, and two different cities share the district name
        // 鼓s. Each name must stay under its own parent.
        String file = upload(operator, "stations.xls", xls(ImportStationDTO.class, List.of(
                row("甲" + s, orgName, "餐饮店", "浙" + s + "省-杭" + s + "市-鼓" + s + "区"),
                row("乙" + s, orgName, "餐饮店", "苏" + s + "省-杭" + s + "市-玄" + s + "区"),
                row("丙" + s, orgName, "餐饮店", "闽" + s + "省-福" + s + "市-鼓" + s + "区"))));
        JSONObject body = new JSONObject();
        body.put("file", file);
        ok(post("/manager/station/import", operator, body));

        assertEquals("杭" + s + "市:鼓" + s + "区", areas("浙" + s + "省"));
        assertEquals("杭" + s + "市:玄" + s + "区", areas("苏" + s + "省"));
        assertEquals("福" + s + "市:鼓" + s + "区", areas("闽" + s + "省"));
    }

    /** The province's cities, each with its districts, as "city:district,district;city:...". */
    private String areas(String province) throws Exception {
        // The province is looked up by exact name without a token. orElseThrow fails the test if
        // the import did not create it.
        String id = ok(get("/manager/province/list", null)).getJSONArray("data").stream().map(JSONObject.class::cast)
                .filter(p -> province.equals(p.getString("name"))).findFirst().orElseThrow().getString("id");
        StringBuilder out = new StringBuilder();
        for (Object c : ok(get("/manager/city/list", null, "id", id)).getJSONArray("data")) {
            JSONObject city = (JSONObject) c;
            // Cities are separated by ";" and each is followed by ":" and its districts joined
            // with ",". For example, a province with one city and one district gives "杭s市:鼓s区", in
            // the order the list endpoints return.
            out.append(out.length() > 0 ? ";" : "").append(city.getString("name")).append(":").append(ok(get("/manager/district/list", null,
                    "id", city.getString("id"))).getJSONArray("data").stream().map(d -> ((JSONObject) d).getString("name")).collect(Collectors.joining(",")));
        }
        return out.toString();
    }

    private static ImportStationDTO row(String name, String orgName, String type, String address) {
        ImportStationDTO dto = new ImportStationDTO();
        dto.setName(name);
        dto.setOrgName(orgName);
        dto.setType(type);
        dto.setAddress(address);
        return dto;
    }

    /** An xls whose head is on the second row, as the imports read it. */
    static byte[] xls(Class<?> head, List<?> rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // relativeHeadRowIndex(1) leaves one row above the head, which puts the head on the second
        // row.
        EasyExcel.write(out, head).excelType(ExcelTypeEnum.XLS).relativeHeadRowIndex(1).sheet().doWrite(rows);
        return out.toByteArray();
    }

    /** GET of a file the program answered by its URL. */
    static byte[] download(MockMvc mvc, String url) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.get(url.substring(url.indexOf("/upload/"))))
                .andReturn().getResponse().getContentAsByteArray();
    }

}
