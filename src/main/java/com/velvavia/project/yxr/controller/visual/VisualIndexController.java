/*
 * Serves read-only GET endpoints under /visual/index that supply a dashboard with rankings,
 * regional distributions, monthly trends, finance totals and paged lists. Query parameters are
 * bound into small DTOs such as IdAddressDTO, StationCountDTO, IdDTO with a loose address, or a
 * paged DTO. Most handlers pull an id and an address out of the DTO and hand them to one of six
 * injected services, then wrap the result in ApiResp.respOK. Where a handler needs a time window,
 * it computes that window here from the current clock with Hutool DateUtil. The controller keeps
 * no state beyond its injected services.
 */
package com.velvavia.project.yxr.controller.visual;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.project.yxr.pojos.dto.maintenance.MaintenancePageDTO;
import com.velvavia.project.yxr.pojos.dto.user.CountNewUserVo;
import com.velvavia.project.yxr.pojos.dto.visual.CountOperatorGoalVO;
import com.velvavia.project.yxr.pojos.dto.visual.IdAddressDTO;
import com.velvavia.project.yxr.pojos.dto.visual.StationCountDTO;
import com.velvavia.project.yxr.pojos.dto.visual.VisualClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.maintenance.MaintenanceRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountMonthOperatorVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountNewDeviceVO;
import com.velvavia.project.yxr.pojos.vo.visual.CountOrgOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.FactoryCountMonthVo;
import com.velvavia.project.yxr.pojos.vo.visual.FinanceCountMoneyVo;
import com.velvavia.project.yxr.pojos.vo.visual.MlMonthCountVo;
import com.velvavia.project.yxr.pojos.vo.visual.StationCountVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualChannelListVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualClearingOrderPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountFinanceVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOrderVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountProductivityVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountStationOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualDevicePageVo;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrMaintenanceRecordService;
import com.velvavia.project.yxr.services.YxrRecoveryFactoryService;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/visual/index")
@Api(tags = "大屏接口")
public class VisualIndexController {

    @Resource
    YxrClearingOrderService clearingOrderService;

    @Resource
    YxrMaintenanceRecordService maintenanceRecordService;
    @Resource
    YxrStationService yxrStationService;

    @Resource
    CoreUserService coreUserService;

    @Resource
    YxrDeviceService yxrDeviceService;
    @Autowired
    private YxrRecoveryFactoryService yxrRecoveryFactoryService;

    @GetMapping("/count/regionOil/rank")
    @ApiOperation("大屏-各省产油排名")
    @TokenIgnore
    public ApiResp<List<RegionOilRankListVo>> countRegionOilRank(IdAddressDTO dto) {
        // The id and address pass through unchanged, with no null checks. A parameter missing from
        // the request therefore reaches the service as null.
        return ApiResp.respOK(clearingOrderService.visualCountRegionOilRank(dto.getId(), dto.getAddress()));
    }

    @GetMapping("/count/operatorOil/rank")
    @ApiOperation("大屏-各运营方产油排名")
    @TokenIgnore
    public ApiResp<List<RegionOilRankListVo>> countOperatorOilRank(IdAddressDTO dto) {
        return ApiResp.respOK(clearingOrderService.countOperatorOilRank(dto.getId(), dto.getAddress()));
    }

    @GetMapping("/count/org/rank")
    @ApiOperation("大屏-各商户产油排名")
    @TokenIgnore
    public ApiResp<List<CountOrgOilVo>> countOrgRank(IdAddressDTO dto, String size) {
        // size is bound as a raw String and forwarded unparsed, so the service decides how to read
        // it. countStationRegionOilRank, by contrast, binds size as an Integer.
        return ApiResp.respOK(clearingOrderService.countOrgRank(dto.getId(), dto.getAddress(), size));
    }

    @GetMapping("/count/newOrg")
    @ApiOperation("统计今年新增的业主数量")
    @TokenIgnore
    public ApiResp<List<CountNewUserVo>> countNewOrg(IdAddressDTO dto) {
        // Both bounds come from the current year. Called in any month of year Y, startTime is
        // midnight on the first day of Y and endTime is the last instant of Y.
        DateTime endTime = DateUtil.endOfYear(DateUtil.date());
        DateTime startTime = DateUtil.beginOfYear(DateUtil.date());
        // The upper bound is pushed one month past year end by offsetMonth. For year Y it becomes
        // the end of the last day of January in Y+1. The trailing "org" argument tells
        // countYearNewUser which kind of user to count.
        return ApiResp.respOK(coreUserService.countYearNewUser(dto.getId(), dto.getAddress(), DateUtil.beginOfDay(startTime), DateUtil.offsetMonth(DateUtil.endOfDay(endTime), 1), "org"));
    }

    @GetMapping("/count/newDevice")
    @ApiOperation("统计近今年新增的设备数量")
    @TokenIgnore
    public ApiResp<List<CountNewDeviceVO>> countNewDevice(IdAddressDTO dto) {
        // The window is built exactly as in countNewOrg. For year Y the device count covers
        // midnight on the first day of Y up to the end of January in Y+1.
        DateTime endTime = DateUtil.endOfYear(DateUtil.date());
        DateTime startTime = DateUtil.beginOfYear(DateUtil.date());
        return ApiResp.respOK(yxrDeviceService.countNewDevice(dto.getId(), dto.getAddress(), DateUtil.beginOfDay(startTime), DateUtil.offsetMonth(DateUtil.endOfDay(endTime), 1)));
    }

    @GetMapping("/count/region/station")
    @ApiOperation("大屏-站点分布")
    @TokenIgnore
    public ApiResp<List<StationCountVo>> countRegionStation(StationCountDTO dto) {
        // The arguments go in the order type, address, id, unlike the id-first order used
        // elsewhere. Any change to the service signature must keep this order.
        return ApiResp.respOK(yxrStationService.countRegionStation(dto.getType(), dto.getAddress(), dto.getId()));
    }

    @GetMapping("/count/region/org")
    @ApiOperation("大屏-商户分布")
    @TokenIgnore
    public ApiResp<List<StationCountVo>> countRegionOrg(StationCountDTO dto) {
        // This uses the same StationCountDTO and the same argument order as the station
        // distribution. Only the service that does the counting differs.
        return ApiResp.respOK(coreUserService.countRegionOrg(dto.getType(), dto.getAddress(), dto.getId()));
    }

    @GetMapping("/count/station/regionOil/rank")
    @ApiOperation("大屏-统计站点产量分布")
    @TokenIgnore
    public ApiResp<List<VisualCountStationOilVo>> countStationRegionOilRank(IdDTO dto, Integer size, String address) {
        // Only id comes from IdDTO; size and address are separate query parameters. If size is
        // absent, it arrives as a null Integer.
        return ApiResp.respOK(clearingOrderService.visualCountStationOilRank(dto.getId(), size, address));
    }

    @GetMapping("/count/productivity")
    @ApiOperation("产能统计")
    @TokenIgnore
    public ApiResp<VisualCountProductivityVo> countProductivity(IdDTO dto, String address) {
        // address is a plain request parameter rather than a DTO field, so it is null when
        // omitted.
        return ApiResp.respOK(clearingOrderService.visualCountProductivity(dto.getId(), address));
    }

    @GetMapping("/count/operator/oil")
    @ApiOperation("统计近两个月所有运营商油量")
    @TokenIgnore
    public ApiResp<List<CountMonthOperatorVo>> countOperatorOil(IdDTO dto, String address) {
        return ApiResp.respOK(clearingOrderService.countOperatorOil(dto.getId(), address));
    }

    @GetMapping("/count/month/oil")
    @ApiOperation("统计近十二个月产量")
    @TokenIgnore
    public ApiResp<List<VisualCountMonthOilVo>> countMonthOil(IdDTO dto, String address) {
        // The service gets the current time as a reference point and a count of 12. How many
        // months it walks back, and whether the current month is included, is decided inside
        // visualCountMonthOil.
        return ApiResp.respOK(clearingOrderService.visualCountMonthOil(dto.getId(), DateUtil.date(), 12, address));
    }

    @GetMapping("/count/finance")
    @ApiOperation("财务经营")
    @TokenIgnore
    public ApiResp<VisualCountFinanceVo> countFinance(IdDTO dto, String address) {
        // id and address are passed straight through, with no time window computed here.
        return ApiResp.respOK(clearingOrderService.countFinance(dto.getId(), address));
    }

    @GetMapping("/count/month/finance")
    @ApiOperation("月度财务趋势")
    @TokenIgnore
    public ApiResp<VisualCountMonthFinanceVo> countMonthFinance(IdDTO dto, String address) {
        // This call takes id, then address, then the reference date and month count, unlike
        // visualCountMonthOil, where the date comes before address.
        return ApiResp.respOK(clearingOrderService.countMonthFinance(dto.getId(), address, DateUtil.date(), 12));
    }

    @GetMapping("/count/month/order/maintenance")
    @ApiOperation("清运维修统计")
    @TokenIgnore
    public ApiResp<List<VisualCountMonthOrderVo>> countMonthOrderMaintenance(IdDTO dto, String address) {
        // The same twelve-month reference, built from now and 12, feeds the monthly order counts.
        return ApiResp.respOK(clearingOrderService.countMonthOrder(dto.getId(), address, DateUtil.date(), 12));
    }

    @GetMapping("/clearing/order/page")
    @ApiOperation("今日清运记录列表")
    @TokenIgnore
    public ApiResp<List<VisualClearingOrderPageVo>> visualClearingOrderPage(VisualClearingOrderPageDTO dto) {
        // The Page comes from the DTO's paging fields. The service's return value is ignored:
        // records and total are read from this same Page object afterwards, so the service call
        // has to finish first.
        Page<VisualClearingOrderPageVo> objectPage = dto.pageObj();
        clearingOrderService.visualClearingOrderPage(objectPage, dto);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @GetMapping("/channel/rank")
    @ApiOperation("各渠道排名")
    @TokenIgnore
    public ApiResp<List<VisualChannelListVo>> visualChannelRank(IdDTO dto, String address) {
        // Channel ranking takes only id and address, with no date range supplied from here.
        return ApiResp.respOK(clearingOrderService.visualChannelRank(dto.getId(), address));
    }

    @GetMapping("/devcie/page")
    @ApiOperation("待清运设备列表")
    @TokenIgnore
    public ApiResp<List<VisualDevicePageVo>> visualDevicePage(VisualClearingOrderPageDTO dto) {
        // This follows the same fill-then-read Page pattern as the clearing order page, using the
        // same DTO type but a different result type.
        Page<VisualDevicePageVo> objectPage = dto.pageObj();
        clearingOrderService.visualDevicePage(objectPage, dto);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    @GetMapping("/maintenance/record/page")
    @ApiOperation("维修记录列表")
    @TokenIgnore
    public ApiResp<List<MaintenanceRecordPageVo>> recordPage(MaintenancePageDTO dto) {
        // The maintenance service fills this Page in place, and its records and total become the
        // response list and count.
        Page<MaintenanceRecordPageVo> page = dto.pageObj();
        maintenanceRecordService.visualRecordPage(page, dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @GetMapping("/finance/count/money")
    @ApiOperation("统计财务金额")
    @TokenIgnore
    public ApiResp<FinanceCountMoneyVo> financeCountMoney(IdAddressDTO dto) {
        // The whole DTO is passed rather than separate fields, so the service reads id and address
        // itself.
        return ApiResp.respOK(clearingOrderService.financeCountMoney(dto));
    }

    @GetMapping("/count/mlCount")
    @ApiOperation("统计近今年毛利走势图")
    @TokenIgnore
    public ApiResp<List<MlMonthCountVo>> countMonthMl(IdAddressDTO dto) {
        // The window opens at the start of the month twelve months ago and closes at the current
        // instant. Called on day d of month M in year Y, it runs from midnight on the first day of
        // month M in year Y-1 to now. That covers twelve full months plus the current partial
        // month.
        DateTime startTime = DateUtil.beginOfMonth(DateUtil.offsetMonth(DateUtil.date(), -12));
        DateTime endTime = DateUtil.date();
        return ApiResp.respOK(clearingOrderService.countMonthMl(dto.getId(), dto.getAddress(), startTime, endTime));
    }

    @GetMapping("/count/factory/univalent")
    @ApiOperation("统计工厂单价")
    @TokenIgnore
    public ApiResp<List<FactoryCountMonthVo>> countFactoryUnivalent(IdAddressDTO dto) {
        // This is the same thirteen-calendar-month window as the margin trend, so factory unit
        // prices and margin cover matching periods.
        DateTime startTime = DateUtil.beginOfMonth(DateUtil.offsetMonth(DateUtil.date(), -12));
        DateTime endTime = DateUtil.date();
        return ApiResp.respOK(yxrRecoveryFactoryService.countFactoryUnivalent(dto.getId(), dto.getAddress(), startTime, endTime));
    }

    @GetMapping("/count/operator/goal")
    @ApiOperation("统计完成率")
    @TokenIgnore
    public ApiResp<CountOperatorGoalVO> countOperatorGoal(IdAddressDTO dto) {
        // The completion-rate figure comes from coreUserService rather than the clearing order
        // service, with no time bounds passed from here.
        return ApiResp.respOK(coreUserService.countOperatorGoal(dto.getId(), dto.getAddress()));
    }
}
