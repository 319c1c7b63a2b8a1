/*
 * Exposes POST endpoints that edit or delete provinces, cities and districts. Each validates its
 * JSON body, hands it or its id to AreaProvinceService, and answers OK with an empty string. Any
 * exception from the service is not caught here.
 */
package com.velvavia.project.yxr.controller.manager.operate;

import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.province.CityEditDTO;
import com.velvavia.project.yxr.pojos.dto.province.DistrictEditDTO;
import com.velvavia.project.yxr.pojos.dto.province.ProvinceEditDTO;
import com.velvavia.project.yxr.services.AreaProvinceService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;

import io.swagger.annotations.Api;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager")
@Api("用户管理")
@RoleAuthority(value = "province", group = "user")
public class OperateProvinceController {
    @Resource
    AreaProvinceService areaProvinceService;

    @PostMapping("/province/edit")
    public ApiResp<String> provinceEdit(@Valid @RequestBody ProvinceEditDTO dto) {
        // The whole DTO is passed on, so whether it updates or creates is decided in the service.
        areaProvinceService.provinceEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/province/del")
    public ApiResp<String> provinceDel(@Valid @RequestBody IdDTO dto) {
        // Deletion receives only the id from IdDTO.
        areaProvinceService.provinceDel(dto.getId());
        return ApiResp.respOK("");
    }


    @PostMapping("/city/edit")
    public ApiResp<String> cityEdit(@Valid @RequestBody CityEditDTO dto) {
        // City edits follow the same pattern as province edits, with their own DTO.
        areaProvinceService.cityEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/city/del")
    public ApiResp<String> cityDel(@Valid @RequestBody IdDTO dto) {
        areaProvinceService.cityDel(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/district/edit")
    public ApiResp<String> districtEdit(@Valid @RequestBody DistrictEditDTO dto) {
        areaProvinceService.districtEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/district/del")
    public ApiResp<String> districtDel(@Valid @RequestBody IdDTO dto) {
        // District deletion, like the other deletes, passes just the validated id.
        areaProvinceService.districtDel(dto.getId());
        return ApiResp.respOK("");
    }
}
