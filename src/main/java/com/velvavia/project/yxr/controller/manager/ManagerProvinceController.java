/*
 * Serves province, city and district lists. Each handler is a thin pass-through to
 * AreaProvinceService, and its result is wrapped in ApiResp.respOK. All three handlers carry
 * @TokenIgnore. The city and district lists take a validated IdDTO, and its id is handed to the
 * service to choose which rows to return.
 */
package com.velvavia.project.yxr.controller.manager;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;
import com.velvavia.project.yxr.pojos.dao.CoreAreaDistrict;
import com.velvavia.project.yxr.pojos.dao.CoreAreaProvince;
import com.velvavia.project.yxr.services.AreaProvinceService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;

import io.swagger.annotations.Api;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api("省市区列表")
@RestController
@RequestMapping("/manager")
public class ManagerProvinceController {
    @Resource
    AreaProvinceService areaProvinceService;

    /**
     * 省份列表
     * @return
     */
    @GetMapping("/province/list")
    @TokenIgnore
    public ApiResp<List<CoreAreaProvince>> selProvinceList() {
        return ApiResp.respOK(areaProvinceService.selList());
    }

    /**
     * 市列表
     * @return
     */
    @GetMapping("/city/list")
    @TokenIgnore
    public ApiResp<List<CoreAreaCity>> selCityList(@Valid IdDTO dto) {
        // @Valid checks the DTO before this line runs. If validation fails, the framework reports
        // the error and the service is never called.
        return ApiResp.respOK(areaProvinceService.selCityList(dto.getId()));
    }

    /**
     * 县区列表
     * @return
     */
    @GetMapping("/district/list")
    @TokenIgnore
    public ApiResp<List<CoreAreaDistrict>> selDistrictList(@Valid IdDTO dto) {
        return ApiResp.respOK(areaProvinceService.selDistrictList(dto.getId()));
    }

}
