/*
 * Serves the mobile app's shared endpoints under /app: undoing maintenance and clearing records,
 * province, city and district lookups, station and device views, a WeChat mini-program phone
 * lookup, password and profile changes, and dashboard counts. Each handler takes the caller from
 * the injected TokenBean, passes its id (and often its role) to a service, and wraps the result in
 * ApiResp. Handlers that take a target user id fall back to the caller's own id when it is empty,
 * then check ownUser before reading or changing that user. The three area lookups and the phone
 * lookup carry TokenIgnore.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;
import com.velvavia.project.yxr.pojos.dao.CoreAreaDistrict;
import com.velvavia.project.yxr.pojos.dao.CoreAreaProvince;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.dto.NoDTO;
import com.velvavia.project.yxr.pojos.dto.device.DevicePageDTO;
import com.velvavia.project.yxr.pojos.dto.staton.StationPageDTO;
import com.velvavia.project.yxr.pojos.dto.user.PasswordDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserDetailDTO;
import com.velvavia.project.yxr.pojos.vo.CountByRoleVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOrderOilVo;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.device.CountDeviceVo;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.pojos.vo.station.StationPageVo;
import com.velvavia.project.yxr.services.AreaProvinceService;
import com.velvavia.project.yxr.services.YxrDeviceEwmService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.services.wx.WeixinMiniService;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 控制器
 * 移动端-通用
 * </p>
 */

@RestController
@RequestMapping("/app")
@Api(value = "移动端-通用接口")
public class AppUniversalController {

    @Resource
    YxrStationService stationService;

    @Resource
    CoreUserService userService;

    @Resource
    WeixinMiniService weixinMiniService;

    @Resource
    AreaProvinceService areaProvinceService;

    /**
     * Besides its own methods, this service also hands out the maintenance record service that
     * maintenanceUp calls.
     */
    @Resource
    YxrClearingOrderService clearingOrderService;

    @Resource
    YxrDeviceService deviceService;

    @Resource
    YxrDeviceEwmService deviceEwmService;

    @PostMapping("/maintenance/up")
    @ApiOperation("撤销维修记录")
    public ApiResp<String> maintenanceUp(@Valid @RequestBody IdDTO dto, TokenBean tokenBean) {
        // The caller's id is passed along with the record id, so the undo is tied to whoever asked
        // for it.
        clearingOrderService.getMaintenanceRecordService().maintenanceUp(dto.getId(),tokenBean.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/order/up")
    @ApiOperation("撤销清运记录")
    public ApiResp<String> orderUp(@RequestBody @Valid IdDTO dto, TokenBean tokenBean) {
        // Same pattern as maintenanceUp: record id from the body, caller id from the token.
        clearingOrderService.orderUp(dto.getId(),tokenBean.getId());
        return ApiResp.respOK("");
    }

    @GetMapping("/province/list")
    @ApiOperation("省列表")
    @TokenIgnore
    public ApiResp<List<CoreAreaProvince>> selProvinceList() {
        return ApiResp.respOK(areaProvinceService.selList());
    }

    @GetMapping("/city/list")
    @ApiOperation("市列表 传省id")
    @TokenIgnore
    public ApiResp<List<CoreAreaCity>> selCityList(@Valid IdDTO dto) {
        // The id in the query is a province id; the returned cities belong to that province.
        return ApiResp.respOK(areaProvinceService.selCityList(dto.getId()));
    }

    @GetMapping("/district/list")
    @ApiOperation("区列表 传市id")
    @TokenIgnore
    public ApiResp<List<CoreAreaDistrict>> selDistrictList(@Valid IdDTO dto) {
        // Here the id is a city id, one level below selCityList.
        return ApiResp.respOK(areaProvinceService.selDistrictList(dto.getId()));
    }

    @GetMapping("/page")
    @ApiOperation(value = "站点列表")
    public ApiResp<List<StationPageVo>> page(StationPageDTO dto, TokenBean tokenBean) {
        // The operator filter is always overwritten from the caller's id, so any operatorId sent
        // by the client is dropped here, unlike deviceDetail, which keeps a supplied one.
        dto.setOperatorId(userService.getOperatorId(null ,tokenBean.getId()));
        // The Page is built before the status is forced, from the paging fields the client sent.
        Page<StationPageVo> page = dto.pageObj();
        // Status is fixed to "1" whatever the client sent, so this list only ever shows stations
        // with that status.
        dto.setStatus("1");
        stationService.stationPage(page, dto, tokenBean.getId());
        // The return value of stationPage is not used; records and total are read back from the
        // same Page object passed to it.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/wxmini/get/phone")
    @ApiOperation("获取微信手机号")
    @TokenIgnore
    public ApiResp<String> getPhone(String code){
        return ApiResp.respOK(weixinMiniService.getPhone(code));
    }

    @OperationLog(title = "用户管理", subject = "修改用户密码")
    @ApiOperation(value = "修改用户密码")
    @PostMapping("/password")
    public ApiResp<String> alterPassword(@Valid @RequestBody PasswordDTO dto, TokenBean tokenBean) {
        String id = tokenBean.getId();
        // An empty or null userId means the caller is changing their own password.
        if (StrUtil.isEmpty(dto.getUserId())){
            dto.setUserId(id);
        }
        // The request is refused with the no-permission message unless ownUser accepts the target,
        // so the check must run after the fallback above.
        ValidatorTrue.apiTrue(!ownUser(dto.getUserId(), tokenBean), "无权操作该用户");
        userService.alterPassword(dto.getUserId(), dto.getPassword());
        return ApiResp.respOK("");
    }

    @OperationLog(title = "用户管理", subject = "修改用户信息")
    @ApiOperation(value = "修改用户信息")
    @PostMapping("/upUserDetail")
    public ApiResp<String> upUserDetail(@Valid @RequestBody UpUserDetailDTO dto, TokenBean tokenBean) {
        // Always applies to the caller; the body carries no target user id.
        userService.upUserDetail(tokenBean.getId(), dto);
        return ApiResp.respOK("");
    }

    @ApiOperation("当前用户信息")
    @GetMapping("/now")
    public ApiResp<CoreUser> nowUser(String userId, TokenBean tokenBean) {
        // Same fallback as alterPassword: no userId means the caller's own record.
        if (StrUtil.isEmpty(userId)){
            userId = tokenBean.getId();
        }
        ValidatorTrue.apiTrue(!ownUser(userId, tokenBean), "无权操作该用户");
        return ApiResp.respOK(userService.getById(userId));
    }

    /**
     * 本人、管理员或该用户所属的运营方
     */
    private boolean ownUser(String userId, TokenBean tokenBean) {
        // Because && binds tighter than ||, the operator test is one grouped term. For example,
        // caller "u1" with role "operator" asking for "u2" passes only if u2's operator id is
        // "u1"; a caller with any other role except "admin" passes only for their own id.
        return StrUtil.equals(userId, tokenBean.getId()) || StrUtil.equals(tokenBean.getRoleId(), "admin")
                || StrUtil.equals(tokenBean.getRoleId(), "operator") && StrUtil.equals(userService.getOperatorId(null, userId), tokenBean.getId());
    }

    @GetMapping("/count/regionOil/rank")
    @ApiOperation("统计地区产油排名")
    public ApiResp<List<RegionOilRankListVo>> countRegionOilRank(TokenBean tokenBean) {
        return ApiResp.respOK(clearingOrderService.countRegionOilRank(tokenBean.getId(),tokenBean.getRoleId()));
    }

    @GetMapping("/overview/count/device/num")
    @ApiOperation("统计设备数量")
    public ApiResp<CountDeviceVo> countDeviceNum(TokenBean tokenBean) {
        return ApiResp.respOK(deviceService.appCountNum(tokenBean.getId(),tokenBean.getRoleId()));
    }

    @GetMapping("/device/ewm/detail")
    @ApiOperation("设备二维码详情")
    public ApiResp<YxrDeviceEwm> ewmDetail(@Valid NoDTO dto, TokenBean tokenBean) {
        // The QR code is looked up by its number together with the operator resolved from the
        // caller.
        return ApiResp.respOK(deviceEwmService.ewmDetail(dto.getNo(),userService.getOperatorId(null,tokenBean.getId())));
    }

    @GetMapping("/overview/count/oil")
    @ApiOperation("统计油量")
    public ApiResp<CountOrderOilVo> countOil(TokenBean tokenBean) {
        return ApiResp.respOK(clearingOrderService.appCountOil(tokenBean.getId(),tokenBean.getRoleId()));
    }

    @GetMapping("/count/byRole")
    @ApiOperation("根据角色统计")
    public ApiResp<CountByRoleVo> countByRole(TokenBean tokenBean){
        // The operator id is resolved here and passed alongside the caller's id and role, so the
        // service gets all three.
        String operatorId = userService.getOperatorId(null, tokenBean.getId());
        return ApiResp.respOK(clearingOrderService.countByRole(tokenBean.getId(),tokenBean.getRoleId(),operatorId));
    }

    @GetMapping("/device/detail")
    @ApiOperation("设备详情")
    public ApiResp<DevicePageVo> deviceDetail(DevicePageDTO dto, TokenBean tokenBean) {
        // The caller's record is loaded first and handed to getOperatorId, where other handlers
        // pass null.
        CoreUser byId = userService.getByIdThrowError(tokenBean.getId());
        // A client-supplied operatorId is kept; only an empty one is replaced by the caller's
        // operator.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(userService.getOperatorId(byId, tokenBean.getId()));
        }
        dto.setStatus("1");
        DevicePageVo devicePageVo = deviceService.deviceDetail(dto, tokenBean.getId(), tokenBean.getRoleId());
        // A null result means the device is not visible to this caller with these filters, and the
        // request is refused.
        ValidatorTrue.apiTrue(devicePageVo==null,"该设备您无权访问！");
        return ApiResp.respOK(devicePageVo);
    }
}
