/*
 * Manages oil clearing orders through their whole life on top of MyBatis-Plus. List and page
 * queries build query wrappers and pass them to the mapper, which fills the caller's Page in
 * place. Orders move through statuses in a fixed order. orderSave creates an order at -1, or at 1
 * when a driver submits it. orderUpStatus lets a driver grab it (0), and selTimeoutOrderUp puts
 * grabs older than a day back to -1. upStatus verifies the weight and prices it (2), then
 * orderJudge settles it against a recovery factory's monthly price (3) and books the merchant's
 * money through allocationAmount. The remaining methods build app, dashboard and cloud-platform
 * statistics that pad day or month series with "0" entries, and write Excel exports; the only
 * state held is the injected services.
 */
package com.velvavia.project.yxr.services.clearing;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingOrderMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccountMoneyRecord;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfig;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigLadder;
import com.velvavia.project.yxr.pojos.dao.YxrClearingOrder;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceClearingUser;
import com.velvavia.project.yxr.pojos.dao.YxrMaintenanceRecord;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorOperateCost;
import com.velvavia.project.yxr.pojos.dao.YxrOrgMaterialCost;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactory;
import com.velvavia.project.yxr.pojos.dao.YxrRecoveryFactoryUnivalent;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingOrderSaveDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.CountClearingMoneyDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OperatorCountPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OrderJudgeDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.OrderUpStatusDTO;
import com.velvavia.project.yxr.pojos.dto.visual.IdAddressDTO;
import com.velvavia.project.yxr.pojos.dto.visual.VisualClearingOrderPageDTO;
import com.velvavia.project.yxr.pojos.vo.ClearingMoneyDetailVo;
import com.velvavia.project.yxr.pojos.vo.CountByRoleVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingOrderPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountClearingMoneyVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountMoneyMonthVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOilMonthVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountOrderOilVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ExportClearingListVo;
import com.velvavia.project.yxr.pojos.vo.clearing.OperatorCountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.OrgCountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.export.ExportOrderListVo;
import com.velvavia.project.yxr.pojos.vo.user.CountUserMonthOilListVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountMonthOperatorVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountOperatorOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountOrgOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.FinanceCountMoneyVo;
import com.velvavia.project.yxr.pojos.vo.visual.MlMonthCountVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualChannelListVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualClearingOrderPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountFinanceVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceListVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthMaintenanceVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOrderVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountOrderStatusMoneyVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountProductivityVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountStationOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualDevicePageVo;
import com.velvavia.project.yxr.services.YxrClearingAccountMoneyRecordService;
import com.velvavia.project.yxr.services.YxrDeviceClearingUserService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrMaintenanceRecordService;
import com.velvavia.project.yxr.services.YxrOperatorOperateCostService;
import com.velvavia.project.yxr.services.YxrOrgMaterialCostService;
import com.velvavia.project.yxr.services.YxrRecoveryFactoryService;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.YxrWithdrawalsRecordService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.project.yxr.utils.EnumValueUtil;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 清运记录 服务层
 */
@Service
public class YxrClearingOrderService extends ServiceImpl<YxrClearingOrderMapper, YxrClearingOrder> {

    /**
     * Loads devices for the ownership, template and assignment checks, and receives the running
     * oil totals that upStatus adds and the run-status reset that orderSave makes.
     */
    @Resource
    YxrDeviceService deviceService;
    @Resource
    CoreUserService coreUserService;
    /**
     * Supplies settlement templates and, through getClearingLadderService, the ladder rows from
     * which computeAmount picks a per-unit price.
     */
    @Resource
    YxrClearingConfigService yxrClearingConfigService;
    /**
     * Stores the frozen money records that allocationAmount produces for monthly-settled
     * templates; also serves clearingMoneyDetailPage.
     */
    @Resource
    YxrClearingAccountMoneyRecordService yxrClearingAccountMoneyRecordService;
    @Resource
    YxrStationService yxrStationService;
    /**
     * Receives a withdrawal entry for immediately settled templates and sums withdrawals for
     * countFinance.
     */
    @Resource
    YxrWithdrawalsRecordService yxrWithdrawalsRecordService;
    /**
     * Holds device-to-person assignments: orderSave refuses devices that have none, and
     * countByRole counts devices per assigned maintenance or driver user.
     */
    @Resource
    YxrDeviceClearingUserService yxrDeviceClearingUserService;
    @Resource
    YxrMaintenanceRecordService maintenanceRecordService;
    /**
     * Resolves an operator's recovery factory and that factory's unit price for a yyyy-MM month,
     * both of which orderJudge needs to compute factory money.
     */
    @Resource
    YxrRecoveryFactoryService yxrRecoveryFactoryService;
    /**
     * Provides the yearly and per-period operating costs that operatorUserCount subtracts from
     * gross profit (mlMoney).
     */
    @Resource
    YxrOperatorOperateCostService operatorOperateCostService;
    /**
     * Provides the per-merchant material costs that orgUserCount subtracts from gross profit.
     */
    @Resource
    YxrOrgMaterialCostService orgMaterialCostService;

    /**
     * Exposes the injected maintenance record service to callers outside this class.
     */
    public YxrMaintenanceRecordService getMaintenanceRecordService() {
        return maintenanceRecordService;
    }
    

    /**
     * Builds the app's own-orders page. Status "-1" means awaiting grab (see the legend in
     * exportOrderSetStatusAndType), so only that status skips the driver equality and lets
     * unassigned orders through. countByRole calls this twice, once to count orders awaiting
     * clearing and once to count orders awaiting grab.
     */
    public void appOrderMyPage(Page<ClearingOrderPageVo> page, ClearingOrderPageDTO dto, String userId, String roleId) {
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        //非待抢单，需要清运的id是自己
        if (!Objects.equals(dto.getStatus(), "-1")) {
            wrapper.eqNotEmpty("yco.driver_id", userId);
        }
        //搜索全部司机搜到自己的或者待抢单
        wrapper.and(q -> {
            // An order is visible when it is assigned to the user, when it is unassigned (driver
            // empty or NULL, still up for grabs), or, for roles other than maintenance, driver and
            // workers, when the role column from EnumValueUtil.byRoleIdGetId holds the user id.
            // The three alternatives sit in one and() group so the ORs stay inside it.
            q.eq("yco.driver_id", userId)
                    .or().eq("yco.driver_id", "")
                    .or().isNull("yco.driver_id");
            //或者选了具体的角色
            if (!Objects.equals(roleId, "maintenance") && !Objects.equals(roleId, "driver")
                    && !Objects.equals(roleId, "workers")) {
                q.or().eq("yco." + EnumValueUtil.byRoleIdGetId(roleId), userId);
            }
        });
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            // Status may be a comma list: "0,1" becomes status IN ('0','1'), and a single value
            // gives a one-element IN.
            wrapper.inNotEmpty("yco.status", Arrays.asList(dto.getStatus().split(",")));
        }
        wrapper.eqNotEmptyLike("yco.cleaning_time", dto.getMonth());
        wrapper.eqNotEmpty("yco.operator_id", dto.getOperatorId());
        wrapper.eqNotEmpty("ydcu.user_id", userId);
        wrapper.eqNotEmpty("yco.order_clearing_status",dto.getOrderClearingStatus());
        dto.likeColumns(wrapper, "yco.order_sn", "yco.device_uid");
        // Grouping by yco.id returns one row per order, whatever the joined aliases contribute.
        wrapper.groupBy("yco.id");

        // The mapper fills the page's records and total in place; userId is passed on separately
        // to the mapper call.
        getBaseMapper().appOrderMyPage(page, wrapper, userId);
    }

    /**
     * app 清运列表
     *
     * @param page   分页
     * @param dto    dto
     * @param userId 当前登录用户id
     * @param roleId 角色id
     */
    public void appOrderPage(Page<ClearingOrderPageVo> page, ClearingOrderPageDTO dto, String userId, String roleId) {
        // Unlike appOrderMyPage, this does not narrow orders to a driver. Maintenance, driver and
        // workers see every order that matches the shared filters, while other roles see only rows
        // whose role column equals their id.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        if (!"maintenance".equals(roleId)
                && !"driver".equals(roleId)
                && !"workers".equals(roleId)) {
            wrapper.eqNotEmpty("yco." + EnumValueUtil.byRoleIdGetId(roleId), userId);
        }
        setOrderWrapper(page, dto, wrapper, userId);
    }

    /**
     * 设置清洗列表wrapper条件
     */
    private void setOrderWrapper(Page<ClearingOrderPageVo> page, ClearingOrderPageDTO dto, TQueryWrapper<YxrClearingOrder> wrapper, String userId) {
        // Shared by appOrderPage, orderPage and exportOrderPage. Callers add their role filters
        // first, then this appends the common ones, orders the rows and runs the mapper query into
        // page.
        wrapper.eq("yco.is_deleted", 0);
        wrapper.notEmptyBetween("yco.cleaning_time", dto.getStartTime(), dto.getEndTime());
        wrapper.eqNotEmptyLike("yd.address", dto.getAddress());
        wrapper.eqNotEmptyLike("yco.cleaning_time", dto.getMonth());
        wrapper.eqNotEmpty("yco.type", dto.getType());
        wrapper.eqNotEmpty("yco.id", dto.getId());
        wrapper.eqNotEmpty("yco.station_id", dto.getStationId());
        // Clearing type "2" selects orders without a settlement template (clearing_config_id NULL
        // or empty). Any other value is compared with the joined template's clearing_type, where 0
        // is monthly and 1 is immediate settlement, as the export labels show.
        if (StrUtil.equals(dto.getClearingType(), "2")) {
            wrapper.and(q -> q.isNull("yco.clearing_config_id")
                    .or().eq("yco.clearing_config_id", ""));
        } else {
            wrapper.eqNotEmpty("ycc.clearing_type", dto.getClearingType());
        }
        wrapper.eqNotEmpty("yco.operator_id", dto.getOperatorId());
        wrapper.eqNotEmpty("yco.device_uid", dto.getDeviceUid());
        wrapper.eqNotEmpty("yco.driver_id", dto.getDriverId());
        // The device filter accepts either the installed uid or the device record id, so either
        // identifier matches.
        if (StrUtil.isNotEmpty(dto.getDeviceId())) {
            wrapper.and(q ->
                    q.eq("yco.device_uid", dto.getDeviceId())
                            .or().eq("yco.device_id", dto.getDeviceId())
            );
        }
        if (StrUtil.isNotEmpty(dto.getStatus())) {
            wrapper.inNotEmpty("yco.status", Arrays.asList(dto.getStatus().split(",")));
        }
        wrapper.eqNotEmpty("yco.order_clearing_status",dto.getOrderClearingStatus());
        // The keyword search covers the order number, device uid, station name and the name
        // columns of cu1, cu3 and cu5.
        dto.likeColumns(wrapper, "yco.order_sn", "yco.device_uid", "ys.name", "cu1.name", "cu3.name", "cu5.name");
        // Rows come newest cleaning time first; ties, including orders without a cleaning time,
        // fall back to the newest create time.
        wrapper.orderByDesc("yco.cleaning_time");
        wrapper.orderByDesc("yco.create_time");
        getBaseMapper().orderPage(page, wrapper, userId);
    }

    /**
     * 清运列表
     *
     * @param page   分页
     * @param dto    dto
     * @param userId 当前登录用户id
     * @param roleId 角色id
     */
    public void orderPage(Page<ClearingOrderPageVo> page, ClearingOrderPageDTO dto, String userId, String roleId) {
        // PC list. Admin and workers see all orders, and any other role is limited to its own
        // column. Operator, org and channel filters from the request then narrow the rows before
        // the shared filters run.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        if (!"admin".equals(roleId) && !"workers".equals(roleId)) {
            wrapper.eqNotEmpty("yco." + EnumValueUtil.byRoleIdGetId(roleId), userId);
        }
        wrapper.eqNotEmpty("yco.operator_id", dto.getOperatorId());
        wrapper.eqNotEmpty("yco.org_id", dto.getOrgId());
        wrapper.eqNotEmpty("yco.channel_id", dto.getChannelId());
        setOrderWrapper(page, dto, wrapper, userId);
    }


    /**
     *  簽收核验
     * @param dto 参数
     */
    @Transactional(rollbackFor = Exception.class)
    public void upStatus(OrderUpStatusDTO dto) {
        // Verifies one or more orders in one transaction; ids is a comma list. A single id must
        // carry the verified weight, but a batch may omit it, and each order then uses its own
        // gross oil. For example, ids "a,b" without num verify both at full weight, giving rubbish
        // 0 and a clean ratio of 100.00. Any failure rolls back every order already processed in
        // the loop.
        String[] ids = dto.getId().split(",");
        if (ids.length == 1 && StrUtil.isEmpty(dto.getNum())) {
            throw new ApiException("单个核验重量不能为空！");
        }
        for (String id : ids) {
            YxrClearingOrder byId = getById(id);
            ValidatorTrue.apiTrue(byId == null, "订单不存在！");
        BigDecimal clearingOil = null;
            // An explicit num applies the same verified weight to every id in the batch.
            if (StrUtil.isEmpty(dto.getNum())) {
                clearingOil = byId.getOil();
            } else {
                clearingOil = new BigDecimal(dto.getNum());
            }

        // Status "5" is set directly: the order skips the state check, pricing and device totals,
        // and continue moves straight to the next id.
        if (Objects.equals(dto.getStatus(), "5")){
            byId.setStatus(5);
            updateById(byId);
            continue;
        }
        // Only orders awaiting verification (1) may be verified.
        ValidatorTrue.apiTrue(byId.getStatus() != 1, "只有待核验订单可核验");

        byId.setClearingOil(clearingOil);
        // Marks the order verified (2), resets the order clearing status to 0 and stamps the
        // verification moment.
        byId.setStatus(2);
        byId.setOrderClearingStatus(0);
        byId.setVerificationTime(DateUtil.date());
        YxrDevice device = deviceService.getById(byId.getDeviceId());

        //用于获取配置的商户
        CoreUser user = coreUserService.getById(device.getOrgId());
        ValidatorTrue.apiTrue(StrUtil.isEmpty(user.getClearingConfigId()),
                "核验失败，请先给商户配置结算模板！");

        // The price is based on the verified weight, not the gross oil.
        byId.setClearingMoney(computeAmount(user.getClearingConfigId(), byId.getClearingOil()));
        byId.setClearingConfigId(user.getClearingConfigId());
        //废油量为毛油减去核验重量
        byId.setRubbish(byId.getOil().subtract(clearingOil));
        //净油量为核验重量
        byId.setCleanOil(clearingOil);
        // Gives the percentage of gross oil kept: the division goes to 2 places rounding away from
        // zero, then is scaled by 100. Gross 70 and verified 45 give 0.642… → 0.65 → 65.00. A zero
        // gross oil makes divide throw ArithmeticException, and the transaction rolls back.
        byId.setCleanRatio(clearingOil.divide(byId.getOil(), 2, RoundingMode.UP).multiply(new BigDecimal("100")));
        updateById(byId);

        //更新设备清运量数据
        device.setRubbishTotal(device.getRubbishTotal().add(byId.getRubbish()));
        // Each verification adds this order's rubbish, clean and gross oil to the device's running
        // totals, and the device row loaded before pricing is written back whole.
        device.setTotalCleanOil(device.getTotalCleanOil().add(byId.getCleanOil()));
        device.setTotalOil(device.getTotalOil().add(byId.getOil()));
        deviceService.updateById(device);
    }
}

    /**
     * 根据重量计算金额
     * @param clearingConfigId 结算模板id
     * @param clearingOil 核验重量
     * @return 计算完后的金额
     */
    public BigDecimal computeAmount(String clearingConfigId, BigDecimal clearingOil) {
        // Returns zero unless the template type is 0 (ladder) or 1 (fixed). The ladder case picks
        // the lightest tier whose weight is at least the order weight, falling back to the
        // heaviest tier, and multiplies weight by the tier money, rounded half-up to cents. With
        // tiers 100→2.00 and 500→2.50, a weight of 120 picks 500 and gives 300.00. A weight of 600
        // finds no tier ≥ 600, falls back to 500 and gives 1500.00.
        BigDecimal amount = BigDecimal.ZERO;
        YxrClearingConfig clearingConfig = yxrClearingConfigService.getById(clearingConfigId);
        // An unknown template id aborts with an error before the type is read.
        ValidatorTrue.apiTrue(clearingConfig == null, "结算模板不存在");
        //0为阶梯
        if (clearingConfig.getType() == 0) {
            QueryWrapper<YxrClearingConfigLadder> wrapper = new QueryWrapper<>();
            //取重量大于等于订单重量的最小阶梯
            wrapper.eq("is_deleted", 0);
            wrapper.eq("config_id", clearingConfig.getId());
            wrapper.ge("weight", clearingOil);
            wrapper.orderByAsc("weight");
            wrapper.last("limit 1");
            YxrClearingConfigLadder clearingConfigLadder = yxrClearingConfigService.getClearingLadderService().getBaseMapper().selectOne(wrapper);
            // No tier covers this weight, so the heaviest configured tier prices it; a template
            // with no tiers at all aborts just below.
            if (clearingConfigLadder == null) {
                QueryWrapper<YxrClearingConfigLadder> wrapper2 = new QueryWrapper<>();
                wrapper2.eq("is_deleted", 0);
                wrapper2.eq("config_id", clearingConfig.getId());
                wrapper2.orderByDesc("weight");
                wrapper2.last("limit 1");
                //没找到用最大的结算
                clearingConfigLadder = yxrClearingConfigService.getClearingLadderService().getBaseMapper().selectOne(wrapper2);
            }
            //计算结算金额
            ValidatorTrue.apiTrue(clearingConfigLadder == null, "未找到结算模板配置，请先完善结算模板！");
            // Weight × per-unit tier price, e.g. 45 × 2.00 = 90.00.
            amount = clearingOil.multiply(clearingConfigLadder.getMoney()).setScale(2, BigDecimal.ROUND_HALF_UP);
        }

        //1为固定
        if (clearingConfig.getType() == 1) {
            // Fixed templates charge moneyTotal per unit of weight, e.g. 45 × 1.80 = 81.00.
            amount = clearingOil.multiply(clearingConfig.getMoneyTotal()).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return amount;
    }

    /**
     * 结算进账完成修改金额
     * @param dto 参数
     */
    @Transactional(rollbackFor = Exception.class)
    public void orderJudge(OrderJudgeDTO dto) {
        // Settles verified orders (status 2) in one transaction. A single id needs an explicit
        // money amount. A batch may omit it and keep each order's computed clearing money, while a
        // given amount replaces it for every id. A missing factory or month price aborts the whole
        // batch.
        String[] ids = dto.getId().split(",");
        if (ids.length == 1 && StrUtil.isEmpty(dto.getMoney())) {
            throw new ApiException("单个核验金额不能为空！");
        }
        for (String id : ids) {
            YxrClearingOrder byId = getById(id);
            ValidatorTrue.apiTrue(byId == null, "订单不存在！");
            ValidatorTrue.apiTrue(byId.getStatus() != 2, "只有待结算订单可结算");
            BigDecimal clearingMoney = null;
            if (StrUtil.isNotEmpty(dto.getMoney())) {
                clearingMoney = new BigDecimal(dto.getMoney());
            } else {
                clearingMoney = byId.getClearingMoney();
            }


            //查询运营方对应的回收工厂
            YxrRecoveryFactory yxrRecoveryFactory = yxrRecoveryFactoryService.byOperatorId(byId.getOperatorId());
            if (yxrRecoveryFactory == null) {
                throw new ApiException("当前运营下未找到结算工厂，结算金额失败！");
            }
            YxrRecoveryFactoryUnivalent yxrRecoveryFactoryUnivalent = yxrRecoveryFactoryService.byMonth
                    (DateUtil.format(byId.getCleaningTime(), "yyyy-MM"), yxrRecoveryFactory.getId());
            if (yxrRecoveryFactoryUnivalent == null) {
                throw new ApiException(StrUtil.format("结算工厂缺少{}月份结算单价，结算失败！",DateUtil.format(byId.getCleaningTime(), "yyyy-MM")));
            }
            // Factory money = verified weight × the month's unit price (held as text), rounded
            // half-up to cents, and gross profit = factory money − clearing money. For example, 45
            // × 3.20 = 144.00, and a clearing amount of 120.00 leaves mlMoney of 24.00. It turns
            // negative when the clearing money exceeds the factory money.
            BigDecimal factoryMoney = byId.getClearingOil()
                    .multiply(new BigDecimal( yxrRecoveryFactoryUnivalent.getUnivalent()))
                    .setScale(2,RoundingMode.HALF_UP);
            //工厂结算金额
            byId.setFactoryMoney(factoryMoney);
            //毛利润 = 工厂金额 - 结算金额
            byId.setMlMoney(factoryMoney.subtract(clearingMoney));
            byId.setClearingMoney(clearingMoney);
            byId.setClearingTime(DateUtil.date());
            // The order is saved as settled (3) before allocation. Because both run in the same
            // transaction, an allocation error undoes this update too.
            byId.setStatus(3);
            updateById(byId);
            //开始结算金额，添加记录
            allocationAmount(byId.getOrderSn(), byId.getClearingConfigId(), byId.getClearingMoney(), byId.getOrgId());
        }
    }

    /**
     * 给各个商户结算金额
     *
     * @param orderId          订单ids
     * @param clearingConfigId 用户清运配置
     * @param clearingMoney    结算的金额
     */
    public void allocationAmount(String orderId, String clearingConfigId, BigDecimal clearingMoney, String orgId) {
        //查询当前商户是取默认提现模板还商户还是运营的
        if (StrUtil.isEmpty(clearingConfigId)) {
            // Books a settled order's money according to the template's clearing type. Type 1
            // (immediate) writes one withdrawal record to the org's newest active (status 1)
            // clearing account. Any other type goes through addAccountMoneyRecordList, which
            // records only type 0 as frozen money. A blank template id aborts.
            throw new ApiException("未配置模板，结算失败！");
        }

        YxrClearingConfig clearingConfig = yxrClearingConfigService.getById(clearingConfigId);
        if (clearingConfig.getClearingType() == 1) {
            //现结
            String withdrawalsNo = coreUserService.getWithdrawalsNo();
            // A fresh withdrawal number from the user service identifies the payout, and the org
            // row plus its latest active account go to the withdrawal service.
            CoreUser org = coreUserService.getById(orgId);
            YxrClearingAccount account = coreUserService.getClearingAccountService().getOne(new QueryWrapper<YxrClearingAccount>().
                    eq("is_deleted", 0).
                    eq("type_user_id", org.getId()).
                    eq("status", 1).
                    orderByDesc("create_time").last("limit 1"));

            yxrWithdrawalsRecordService.addWith(clearingMoney, withdrawalsNo, org, account);
        } else {
            //月结
            //添加记录清算
            List<YxrClearingAccountMoneyRecord> list = new ArrayList<>();
            // The helper only collects the record, so saving is skipped when nothing qualifies:
            // zero or negative money, or a type other than 0.
            addAccountMoneyRecordList(clearingConfig.getClearingType(), orderId, clearingMoney, orgId, list);
            if (CollUtil.isNotEmpty(list)) {
                yxrClearingAccountMoneyRecordService.saveOrUpdateBatch(list);
            }
        }
    }

    /**
     * 根据配置添加
     *
     * @param clearingType 结算类型
     * @param orderId      订单id
     * @param clearingMoney    结算金额
     * @param orgId        商户id
     * @param list         列表
     */
    private void addAccountMoneyRecordList(Integer clearingType, String orderId, BigDecimal clearingMoney, String orgId, List<YxrClearingAccountMoneyRecord> list) {
        // Only a positive amount produces a record. Type 0 records stay frozen until the start of
        // the first day of next month, so money settled on any day of a month unfreezes on the 1st
        // of the following month. Types 1 and others return without adding anything.
        if (clearingMoney.compareTo(BigDecimal.ZERO) > 0) {
            YxrClearingAccountMoneyRecord yxrClearingAccountMoneyRecord = new YxrClearingAccountMoneyRecord();
            switch (clearingType) {
                case 0:
                    //月结
                    //获取下个月的时间
                    yxrClearingAccountMoneyRecord.setFreezeEndTime(DateUtil.beginOfMonth(DateUtil.offsetMonth(DateUtil.date(), 1)));
                    break;
                case 1:
                    return;
                default:
                    return;
            }
            // The record links the order number and uses the org as its source; nothing is
            // persisted here, because the caller saves the list.
            yxrClearingAccountMoneyRecord.setMoney(clearingMoney);
            yxrClearingAccountMoneyRecord.setOrderId(orderId);
            yxrClearingAccountMoneyRecord.setSourceId(orgId);
            list.add(yxrClearingAccountMoneyRecord);
        }
    }

    /**
     * app 我的模块统计清运总量，金额
     *
     * @param userId id
     * @param roleId 角色
     * @return 清运总量，金额
     */
    public CountOrderOilVo appCountOil(String userId, String roleId) {
        // Sums the clearing oil of verified and settled orders (2, 3) in the user's role column
        // over three windows: all time, today and this month. Workers get zeros without any query.
        CountOrderOilVo countOrderOilVo = new CountOrderOilVo();
        //查找当前登录账户所在角色
        //判断角色并添加查询列
        TQueryWrapper<YxrClearingOrder> wrapper;
        if (Objects.equals(roleId, "workers")) {
            countOrderOilVo.setTotal("0");
            countOrderOilVo.setToday("0");
            countOrderOilVo.setMonth("0");
            return countOrderOilVo;
        }


        wrapper = new TQueryWrapper<>();
        //搜索已完成、已签收完成的
        wrapper.eq("is_deleted", 0);
        // The column name comes from EnumValueUtil.byRoleIdGetId, so the same user id is matched
        // against a different column for each role.
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        wrapper.in("status", "2", "3");
        String total = getBaseMapper().countClearingOil(wrapper);
        //默认今天入库进行查询
        DateTime date = DateUtil.date();
        // Each window starts from a fresh wrapper; reusing the previous one would stack its
        // conditions onto the next query.
        wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        //搜索今天的
        wrapper.likeRight("cleaning_time", DateUtil.formatDate(date));
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        //搜索已完成、已签收完成的
        wrapper.in("status", "2", "3");
        String today = getBaseMapper().countClearingOil(wrapper);
        wrapper = new TQueryWrapper<>();
        // The month window compares cleaning_time with the first and last day of the month,
        // formatted as yyyy-MM-dd strings.
        wrapper.eq("is_deleted", 0);
        //搜索本月的
        wrapper.between("cleaning_time", DateUtil.formatDate(DateUtil.beginOfMonth(date)),
                DateUtil.formatDate(DateUtil.endOfMonth(date)));
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        //搜索已完成、已签收完成的
        wrapper.in("status", "2", "3");
        String month = getBaseMapper().countClearingOil(wrapper);
        // A sum that comes back empty (no matching rows) is reported as "0" rather than left
        // blank.
        countOrderOilVo.setTotal(StrUtil.isEmpty(total) ? "0" : total);
        countOrderOilVo.setToday(StrUtil.isEmpty(today) ? "0" : today);
        countOrderOilVo.setMonth(StrUtil.isEmpty(month) ? "0" : month);
        return countOrderOilVo;
    }

    /**
     * app 我的模块统计结算金额
     *
     * @param userId id
     * @param roleId 角色
     * @return 总计、今日、本月金额
     */
    public CountOrderOilVo appCountMoney(String userId, String roleId) {
        // Sums the clearing money of orders with order_clearing_status 2 in the user's role column
        // over three windows: all time, today by create_time, and this month by clearing_time with
        // status 2 added. Unlike appCountOil, workers are not short-circuited.
        CountOrderOilVo countOrderOilVo = new CountOrderOilVo();
        //查找当前登录账户所在角色
        //判断角色并添加查询列
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();

        wrapper.eq("is_deleted", 0);
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        wrapper.eq("order_clearing_status", "2");
        String total = getBaseMapper().countClearingMoney(wrapper);
        //默认今天入库进行查询
        DateTime date = DateUtil.date();
        wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        //搜索今天的，创建时间是否等于今天
        wrapper.likeRight("create_time", DateUtil.formatDate(date));
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        //搜索完全结算订单
        wrapper.eq("order_clearing_status", "2");
        String today = getBaseMapper().countClearingMoney(wrapper);

        // The month window filters on clearing_time, while today's window uses create_time.
        QueryWrapper<YxrClearingOrder> monthWrapper = new TQueryWrapper<>();
        monthWrapper.eq("is_deleted", 0);
        monthWrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        //搜索本月的
        monthWrapper.between("clearing_time", DateUtil.formatDate(DateUtil.beginOfMonth(date)),
                DateUtil.formatDate(DateUtil.endOfMonth(date)));
        monthWrapper.eq("status", "2");
        //搜索完全结算订单
        monthWrapper.eq("order_clearing_status", "2");
        String month = getBaseMapper().countClearingMoney(monthWrapper);
        countOrderOilVo.setTotal(StrUtil.isEmpty(total) ? "0" : total);
        countOrderOilVo.setToday(StrUtil.isEmpty(today) ? "0" : today);
        countOrderOilVo.setMonth(StrUtil.isEmpty(month) ? "0" : month);
        return countOrderOilVo;
    }

    /**
     * 查询月  天 金额统计
     *
     * @param userId    用户id
     * @param roleId    角色id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return list
     */
    public List<CountMoneyMonthVo> countMoneyMonth(String userId, String roleId, DateTime startTime, DateTime endTime, Integer day) {
        //判断角色并添加查询列
        QueryWrapper<YxrClearingOrder> wrapper = new QueryWrapper<>();
        // Returns one entry per day for day days starting at startTime. Each entry holds the
        // clearing money of orders with status 2 and order_clearing_status 2 cleared that day in
        // the user's role column.
        wrapper.eq("is_deleted", 0);
        wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        wrapper.between("clearing_time", startTime, endTime);
        wrapper.eq("status", "2");
        //搜索完全结算订单
        wrapper.eq("order_clearing_status", "2");
        List<YxrClearingOrder> yxrClearingOrders = getBaseMapper().selectList(wrapper);

        // Orders are bucketed by clearing date as yyyy-MM-dd, the same format the loop builds, so
        // the lookups line up.
        Map<String, List<YxrClearingOrder>> timeMap = yxrClearingOrders.stream().collect(Collectors.groupingBy(it -> DateUtil.formatDate(it.getClearingTime())));
        List<CountMoneyMonthVo> list = new ArrayList<>();
        // Walks day offsets from startTime rather than the map, so days without orders still
        // appear as "0". For example, day 7 yields seven dates even if only two of them have
        // orders.
        for (int i = 0; i < day; i++) {
            CountMoneyMonthVo countMoneyMonthVo = new CountMoneyMonthVo();
            String time = DateUtil.formatDate(DateUtil.offsetDay(startTime, i));
            countMoneyMonthVo.setTime(time);
            countMoneyMonthVo.setMoney("0");
            List<YxrClearingOrder> dayOrders = timeMap.get(time);
            // Amounts are scaled by 1000, truncated to int, summed and divided back: 12.345 + 0.5
            // → 12345 + 500 = 12845 → 12.845.
            if (dayOrders != null) {
                //防止精度问题*1000
                BigDecimal dayMoney = new BigDecimal(dayOrders.stream()
                        .mapToInt(it -> it.getClearingMoney().multiply(new BigDecimal(1000)).intValue()).sum()).divide(new BigDecimal(1000));
                countMoneyMonthVo.setMoney(dayMoney.toString());
            }
            list.add(countMoneyMonthVo);
        }
        return list;
    }

    /**
     * 查询月  天 清运统计
     *
     * @param userId    用户id
     * @param roleId    角色id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return list
     */
    public List<CountOilMonthVo> countOilMonth(String userId, String roleId, DateTime startTime, DateTime endTime, Integer day) {
        //判断角色并添加查询列
        List<CountOilMonthVo> list = new ArrayList<>();
        // Only operator, channel and org roles query orders; every other role gets day zero-filled
        // entries, so the series length is the same for all roles.
        if (Objects.equals(roleId, "operator") ||
                Objects.equals(roleId, "channel") ||
                Objects.equals(roleId, "org")) {
            TQueryWrapper<YxrClearingOrder> wrapper;
            wrapper = new TQueryWrapper<>();
            wrapper.eq("is_deleted", 0);
            //搜索当前月份的
            wrapper.between("cleaning_time", startTime, endTime);
            wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
            //搜索已完成、已签收完成的
            wrapper.in("status", "2", "3");
            List<YxrClearingOrder> yxrClearingOrders = getBaseMapper().selectList(wrapper);
            // Groups verified and settled orders (2, 3) by cleaning date, and the per-day oil uses
            // the same ×1000 truncation as countMoneyMonth: 3.2 + 1.25 → 3200 + 1250 → 4.45.
            Map<String, List<YxrClearingOrder>> timeMap = yxrClearingOrders.stream().collect(Collectors.groupingBy(it -> DateUtil.formatDate(it.getCleaningTime())));
            for (int i = 0; i < day; i++) {
                CountOilMonthVo countOilMonthVo = new CountOilMonthVo();
                String time = DateUtil.formatDate(DateUtil.offsetDay(startTime, i));
                countOilMonthVo.setTime(time);
                countOilMonthVo.setOil("0");
                List<YxrClearingOrder> dayOrders = timeMap.get(time);
                if (dayOrders != null) {
                    //防止精度问题*1000
                    BigDecimal dayOil = new BigDecimal(dayOrders.stream()
                            .mapToInt(it -> it.getClearingOil().multiply(new BigDecimal(1000)).intValue()).sum()).divide(new BigDecimal(1000));
                    countOilMonthVo.setOil(dayOil.toString());
                }
                list.add(countOilMonthVo);
            }
        } else {
            // Roles that do not aggregate still receive day consecutive dates, all with oil "0".
            for (int i = 0; i < day; i++) {
                CountOilMonthVo countOilMonthVo = new CountOilMonthVo();
                String time = DateUtil.formatDate(DateUtil.offsetDay(startTime, i));
                countOilMonthVo.setTime(time);
                countOilMonthVo.setOil("0");
                list.add(countOilMonthVo);
            }
        }
        return list;
    }

    /**
     * 商圈获取地区排名
     *
     * @param userId 用户id
     * @param roleId 角色id
     * @return list
     */
    public List<RegionOilRankListVo> countRegionOilRank(String userId, String roleId) {
        // Workers get an empty list. Otherwise, settled oil (status 3) is grouped by region and
        // merged into the region list from the user service along with device counts. The merged
        // list is returned sorted by oil, highest first.
        if (Objects.equals(roleId, "workers")) {
            return new LinkedList<>();
        }
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eq("yco." + EnumValueUtil.byRoleIdGetId(roleId), userId);
        //根据地区分组
        wrapper.groupBy("SUBSTRING_INDEX(yd.address,'-',1)");
        List<RegionOilRankListVo> regionOilRankListVos = getBaseMapper().regionGroupCountOil(wrapper);
        //查询当前登录账户所在角色
        //判断角色并添加查询列,根据地址分组
        List<RegionOilRankListVo> regionGroupCountOrg = coreUserService.regionGroupCountOrg(roleId, userId);
        List<RegionOilRankListVo> regionGroupCountDevice = deviceService.regionGroupCountDevice(roleId, userId);
        // selRegionOilRank writes counts into regionGroupCountOrg in place. Only regions present
        // in that list appear in the result, so oil for a region with no entry there is dropped.
        selRegionOilRank(regionOilRankListVos, regionGroupCountOrg, regionGroupCountDevice);
        regionGroupCountOrg.sort(Comparator.comparingDouble((RegionOilRankListVo value) -> Double.parseDouble(value.getOilNum())).reversed());
        return regionGroupCountOrg;
    }

    /**
     * APP端对清运记录的编辑和新增
     *
     * @param dto    dto
     * @param userId id
     * @param roleId 角色
     */
    public void orderSave(ClearingOrderSaveDTO dto, String userId, String roleId) {
        // Creates an order when no id is given, or updates one when it is. Device checks run
        // first: the device must exist, must not have status 2 (rejected as frozen), must be
        // installed (uid set), must belong to the request's operator and must have at least one
        // assigned clearing person. A driver who creates an order skips the waiting states: the
        // second block sets status 1 with oil and receipt, so that row never sits at -1.
        CoreUser byId = coreUserService.getByIdThrowError(userId);
        YxrDevice device = deviceService.getById(dto.getDeviceId());
        ValidatorTrue.apiTrue(device == null, "设备不存在，添加失败！");
        ValidatorTrue.apiTrue(device.getStatus() == 2, "设备已被冻结，无法添加清运记录！");
        ValidatorTrue.apiTrue(StrUtil.isEmpty(device.getUid()), "设备未安装！");
        ValidatorTrue.apiTrue(!StrUtil.equals(device.getOperatorId(), dto.getOperatorId()), "设备不属于当前运营方！");
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(device.getId());
        List<YxrDeviceClearingUser> list = yxrDeviceClearingUserService.byDeviceList(deviceIds);
        ValidatorTrue.apiTrue(CollUtil.isEmpty(list), "当前设备未分配清运人员，请联系运营方分配人员！");

        YxrClearingOrder clearingOrder = new YxrClearingOrder();
        // New orders copy the device's org, channel, operator, station, freeze size and template
        // onto the order, so later device changes do not alter them. Status -1 puts the order up
        // for grabs, and a new order number is generated.
        if (StrUtil.isEmpty(dto.getId())) {
            clearingOrder.setCreateId(userId);
            //新增需要填写  0为老油，1为机器油
            clearingOrder.setType(Integer.valueOf(dto.getType()));
            clearingOrder.setOrgId(device.getOrgId());
            clearingOrder.setChannelId(device.getChannelId());
            clearingOrder.setPics(dto.getPics());
            clearingOrder.setStatus(-1);
            clearingOrder.setDeviceFreezeSize(device.getFreezeSize());
            clearingOrder.setOperatorId(device.getOperatorId());
            clearingOrder.setStationId(device.getStationId());
            clearingOrder.setDeviceId(dto.getDeviceId());
            clearingOrder.setDeviceUid(dto.getDeviceUid());
            clearingOrder.setClearingConfigId(device.getClearingConfigId());
            clearingOrder.setOrderSn(getOrderSn());
            // Resets the device's cleanup run status to 0; the device is saved at the end of this
            // branch.
            device.setCleanupRunStatus(0);

            // 设备是静待的状态并且不是司机提交，预估重量不能为空
            if (device.getDataRecordSource() == 2
                    && !Objects.equals(roleId, "driver")) {
                // For devices whose data record source is 2, a caller who is not a driver must
                // state whether a bucket is reserved and give an estimated weight.
                ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getIsNeedBucket()), "是否预留油桶不能为空");
                //新增需要填写 是否需要预留油桶和预估重量
                ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getEstimatedWeight()), "预估重量不能为空");
                clearingOrder.setIsNeedBucket(Integer.valueOf(dto.getIsNeedBucket()));
                clearingOrder.setEstimatedWeight(new BigDecimal(dto.getEstimatedWeight()));
            }
            deviceService.updateById(device);
        }
        // The id is null for new orders, which makes saveOrUpdate insert rather than update.
        clearingOrder.setId(dto.getId());
        // Runs for any edit and for any driver, whether the order is new or existing. It requires
        // gross oil and a receipt image, assigns the caller as driver with their phone, sets
        // status 1 (awaiting verification) and stamps the cleaning time as now.
        if (StrUtil.isNotEmpty(dto.getId())
                || Objects.equals(roleId, "driver")) {
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getOil()), "请输入毛油重量！");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getReceiveImg()), "收运单不能为空！");
            clearingOrder.setDriverId(userId);
            clearingOrder.setDriverPhone(byId.getPhone());
            clearingOrder.setStatus(1);
            //司机填写更新清运时间
            clearingOrder.setCleaningTime(DateUtil.date());
            clearingOrder.setOil(new BigDecimal(dto.getOil()));
            clearingOrder.setPics(dto.getPics());
            clearingOrder.setReceiveImg(dto.getReceiveImg());
            clearingOrder.setRemark(dto.getRemark());
            // On the new-order path the run status was already reset to 0, so this second device
            // update happens only on edits.
            if (device.getCleanupRunStatus() == 1) {
                device.setCleanupRunStatus(0);
                deviceService.updateById(device);
            }
        }
		
	    //静待设备的工单是站场录入的
        if (device.getDataRecordSource() == 2) {
            // Orders on source-2 devices are always saved as type 0, overriding any type from the
            // request.
            clearingOrder.setType(0);
        }
        saveOrUpdate(clearingOrder);
    }

    public String getOrderSn() {
        // An order number is the current minute as yyyyMMddHHmm plus six random digits, 18
        // characters in all. If an existing order already has that number, the method calls itself
        // for a new draw. Two numbers drawn in the same minute collide with a chance of one in a
        // million.
        String orderSn = DateUtil.format(DateUtil.date(), "yyyyMMddHHmm") + RandomUtil.randomNumbers(6);
        YxrClearingOrder clearingOrder = byOrderSn(orderSn);
        if (clearingOrder != null) {
            orderSn = getOrderSn();
        }
        return orderSn;
    }

    private YxrClearingOrder byOrderSn(String orderSn) {
        // MyBatis-Plus getOne raises an exception when more than one row matches, so duplicated
        // order numbers surface as errors.
        return getOne(new QueryWrapper<YxrClearingOrder>()
                .eq("order_sn", orderSn)
        );
    }

    /**
     * 商户代理商结算金额统计列表
     *
     * @param page   分页
     * @param dto    dto
     * @param userId 用户id
     * @param roleId 角色id
     */
    public void countNextClearingMoney(Page<CountClearingMoneyVo> page, CountClearingMoneyDTO dto, String userId, String roleId) {
        // Only operator, channel and org roles get data; others return with the page untouched.
        if (!Objects.equals(roleId, "operator")
                && !Objects.equals(roleId, "channel")
                && !Objects.equals(roleId, "org")) {
            return;
        }
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        // Type "station" pages stations under the user's role column, newest first. Any other type
        // pages users, optionally restricted to role_id = type, and passes the type on to the
        // mapper.
        if (StrUtil.equals(dto.getType(), "station")) {
            wrapper.eq("ys.is_deleted", 0);
            wrapper.eqNotEmpty("ys." + EnumValueUtil.byRoleIdGetId(roleId), userId);
            wrapper.groupBy("ys.id");
            wrapper.orderByDesc("ys.create_time");
            getBaseMapper().countStationClearingMoney(page, wrapper);
            return;
        } else {
            wrapper.eqNotEmpty("cu." + EnumValueUtil.byRoleIdGetId(roleId), userId);
            wrapper.eq(StrUtil.isNotEmpty(dto.getType()), "cu.role_id", dto.getType());
            wrapper.eq("cu.is_deleted", 0);
            wrapper.orderByDesc("cu.create_time");
            wrapper.groupBy("cu.id");
            getBaseMapper().countUserClearingMoney(page, wrapper, dto.getType());
        }
    }

    //根据运营id,统计区域代理每个月出油信息
    public List<CountUserMonthOilListVo> selUserIdMonthOil(List<String> idList, String roleId) {
        // For the given ids in the role's column, groups this month's orders (create_time prefixed
        // with yyyy-MM) per id and month; the column name is also passed to the mapper.
        QueryWrapper<YxrClearingOrder> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.in(EnumValueUtil.byRoleIdGetId(roleId), idList);
        wrapper.likeRight("create_time", DateUtil.format(DateUtil.date(), "yyyy-MM"));
        wrapper.groupBy(EnumValueUtil.byRoleIdGetId(roleId)).groupBy("DATE_FORMAT(create_time,'%Y-%m')");
        return getBaseMapper().selUserIdMonthOil(wrapper, EnumValueUtil.byRoleIdGetId(roleId));
    }

    //根据运营id,统计区域代理每月的平均值
    public List<CountUserMonthOilListVo> selUserIdAvgMonthOil(List<String> idList, String roleId) {
        // Uses the same filters and grouping as selUserIdMonthOil; only the mapper aggregate
        // differs.
        QueryWrapper<YxrClearingOrder> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.in(EnumValueUtil.byRoleIdGetId(roleId), idList);
        wrapper.likeRight("create_time", DateUtil.format(DateUtil.date(), "yyyy-MM"));
        wrapper.groupBy(EnumValueUtil.byRoleIdGetId(roleId)).groupBy("DATE_FORMAT(create_time,'%Y-%m')");
        return getBaseMapper().selUserIdAvgMonthOil(wrapper, EnumValueUtil.byRoleIdGetId(roleId));
    }


    /**
     * 可视化地区统计
     *
     * @param operatorId
     */
    public List<RegionOilRankListVo> visualCountRegionOilRank(String operatorId, String address) {
        // Dashboard version of countRegionOilRank. Settled orders (3) are filtered by operator and
        // address, grouped by first address segment and merged into the operator-scoped region
        // list. selRegionOilRank already sorts that list, so it is returned as is.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.groupBy("SUBSTRING_INDEX(yd.address,'-',1)");
        List<RegionOilRankListVo> regionOilRankListVos = getBaseMapper().regionGroupCountOil(wrapper);

        List<RegionOilRankListVo> regionGroupCountOrg = coreUserService.visualRegionGroupCountOrg(operatorId);
        List<RegionOilRankListVo> regionGroupCountDevice = deviceService.visualRegionGroupCountDevice(operatorId);
        selRegionOilRank(regionOilRankListVos, regionGroupCountOrg, regionGroupCountDevice);
        return regionGroupCountOrg;
    }

    /**
     * 根据地区排名查询其他相关信息
     *
     * @param regionOilRankListVos
     * @param regionGroupCountOrg
     * @param regionGroupCountDevice
     */
    private void selRegionOilRank(List<RegionOilRankListVo> regionOilRankListVos,
                                  List<RegionOilRankListVo> regionGroupCountOrg,
                                  List<RegionOilRankListVo> regionGroupCountDevice) {
        // Mutates regionGroupCountOrg: each region starts at "0" devices and "0" oil, then copies
        // the device count and oil whose address equals its own. Matching is a linear search per
        // region, so the cost grows with the product of the list sizes.
        for (RegionOilRankListVo regionOilRankListVo : regionGroupCountOrg) {
            regionOilRankListVo.setDeviceNum("0");
            regionOilRankListVo.setOilNum("0");
            RegionOilRankListVo deviceMatch = CollUtil.findOne(regionGroupCountDevice,
                    device -> Objects.equals(device.getAddress(), regionOilRankListVo.getAddress()));
            if (deviceMatch != null) {
                regionOilRankListVo.setDeviceNum(deviceMatch.getDeviceNum());
            }
            RegionOilRankListVo oilMatch = CollUtil.findOne(regionOilRankListVos, oil -> Objects.equals(oil.getAddress(), regionOilRankListVo.getAddress()));
            if (oilMatch != null) {
                regionOilRankListVo.setOilNum(oilMatch.getOilNum());
            }
        }
        // Oil strings are parsed as doubles so the descending order is numeric, putting "12.5"
        // above "9".
        regionGroupCountOrg.sort(Comparator.comparingDouble((RegionOilRankListVo value) -> Double.parseDouble(value.getOilNum())).reversed());
    }

    /**
     * 可视化获取站场排名列表
     *
     * @param operatorId 运营id
     * @param size       定义查询数量
     * @param address    搜索地址
     * @return 排名列表
     */
    public List<VisualCountStationOilVo> visualCountStationOilRank(String operatorId, Integer size, String address) {
        // Ranks stations by settled oil. Rows without a station name are excluded, and the rest
        // are grouped by station id and ordered by summed verified oil, with NULL counted as 0.
        // The list is cut to size when size is positive; a null or non-positive size returns every
        // station.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        //站场名字为空的跳过
        wrapper.isNotNull("ys.name");
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("ys.address", address);
        wrapper.groupBy("yco.station_id");
        wrapper.orderByDesc("ifnull(sum(yco.clearing_oil),0) ");

        if (size != null && size > 0) {
            wrapper.last("limit " + size);
        }
        return getBaseMapper().countStationOilRank(wrapper);
    }

    /**
     * 可视化生产效率
     *
     * @param operatorId 运营方id
     * @param address    地址
     * @return 生产效率实体类
     */
    public VisualCountProductivityVo visualCountProductivity(String operatorId, String address) {
        // Combines three counts: the settled oil total, non-deleted devices and org users. The
        // last two are filtered by operator and by address prefix, and all results are set as
        // strings.
        VisualCountProductivityVo visualCountProductivityVo = new VisualCountProductivityVo();
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        // The oil query groups by operator only when one is given; without an operator the
        // aggregate runs over all operators at once.
        if (StrUtil.isNotEmpty(operatorId)) {
            wrapper.groupBy("yco.operator_id");
        }
        visualCountProductivityVo.setOilTotal(getBaseMapper().countYearOil(wrapper));
        TQueryWrapper<YxrDevice> deviceWrapper = new TQueryWrapper<>();
        deviceWrapper.eq("is_deleted", 0);
        deviceWrapper.eqNotEmpty("operator_id", operatorId);
        if (StrUtil.isNotEmpty(address)) {
            deviceWrapper.likeRight("address", address);
        }
        visualCountProductivityVo.setDeviceNum(String.valueOf(deviceService.count(deviceWrapper)));

        TQueryWrapper<CoreUser> orgWrapper = new TQueryWrapper<>();
        orgWrapper.eq("is_deleted", 0);
        orgWrapper.eq("role_id", "org");
        orgWrapper.eqNotEmpty("operator_id", operatorId);
        if (StrUtil.isNotEmpty(address)) {
            orgWrapper.likeRight("address", address);
        }
        visualCountProductivityVo.setStationNum(String.valueOf(coreUserService.count(orgWrapper)));
        return visualCountProductivityVo;
    }

    /**
     * 最近月毛油数量
     *
     * @param operatorId 运营id
     * @param today      现在
     * @param monthSize  月份数
     * @param address    地址
     * @return 最近monthSize个月的毛油数量
     */
    public List<VisualCountMonthOilVo> visualCountMonthOil(String operatorId, DateTime today,
                                                           int monthSize, String address) {
        // Settled oil per month, from the first day of the month monthSize months back until
        // today.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.between("yco.cleaning_time", DateUtil.beginOfMonth(DateUtil.offsetMonth(today, -monthSize)),
                today);
        wrapper.eq("yco.status", 3);
        wrapper.groupBy("DATE_FORMAT(yco.cleaning_time,'%Y-%m')");
        List<VisualCountMonthOilVo> visualCountMonthOilVos = getBaseMapper().countMonthOil(wrapper);
        List<VisualCountMonthOilVo> list = new LinkedList<>();
        // Builds monthSize entries, oldest first, ending at today's month, using offsets
        // −monthSize+1 … 0. For example, monthSize 3 in month 06 gives months 04, 05 and 06. Each
        // defaults to "0" and takes the grouped sum whose yyyy-MM matches.
        for (int i = monthSize; i > 0; i--) {
            VisualCountMonthOilVo visualCountMonthOilVo = new VisualCountMonthOilVo();
            DateTime dateTime = DateUtil.offsetMonth(today, -i + 1);
            String format = DateUtil.format(dateTime, "yyyy-MM");
            visualCountMonthOilVo.setMonth(format);
            visualCountMonthOilVo.setOil("0");
            if (CollUtil.isNotEmpty(visualCountMonthOilVos)) {
                VisualCountMonthOilVo one = CollUtil.findOne(visualCountMonthOilVos,
                        oilVo -> ObjectUtil.equals(oilVo.getMonth(), format));
                if (one != null) {
                    visualCountMonthOilVo.setOil(one.getOil());
                }
            }
            list.add(visualCountMonthOilVo);
        }
        return list;
    }

    /**
     * 可视化获取财务统计
     *
     * @param operatorId 运营方id
     * @param address    搜索地址
     * @return 财务统计列表
     */
    public VisualCountFinanceVo countFinance(String operatorId, String address) {
        // Sums settled money (status 3) grouped by status, and a status-3 row fills total.
        // Withdrawals for the same operator and address come from the withdrawal service, with a
        // blank result becoming "0".
        VisualCountFinanceVo visualCountFinanceVo = new VisualCountFinanceVo();
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.in("yco.status", 3);
        wrapper.groupBy("yco.status");
        List<VisualCountOrderStatusMoneyVo> visualCountOrderStatusMoneyVos = getBaseMapper().countFinance(wrapper);
        for (VisualCountOrderStatusMoneyVo visualCountOrderStatusMoneyVo : visualCountOrderStatusMoneyVos) {
            //签收完成
            if (visualCountOrderStatusMoneyVo.getStatus() == 3) {
                visualCountFinanceVo.setTotal(visualCountOrderStatusMoneyVo.getMoney());
            } else {
                visualCountFinanceVo.setClearingTotal(visualCountOrderStatusMoneyVo.getMoney());
            }
        }
        String withdrawalsTotal = yxrWithdrawalsRecordService.countAmount(operatorId, address);
        visualCountFinanceVo.setWithdrawalsTotal(StrUtil.isEmpty(withdrawalsTotal) ? "0" : withdrawalsTotal);
        return visualCountFinanceVo;
    }

    /**
     * 可视化每月财务统计
     *
     * @param operatorId 运营方id
     * @param address    搜索地址
     * @return 每月财务统计
     */
    public VisualCountMonthFinanceVo countMonthFinance(String operatorId, String address, DateTime today, int monthSize) {
        // Settled money grouped per month and status, starting from the month monthSize months
        // back; settledList keeps only the status-3 rows.
        VisualCountMonthFinanceVo visualCountMonthFinanceVo = new VisualCountMonthFinanceVo();
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.between("yco.cleaning_time", DateUtil.beginOfMonth(DateUtil.offsetMonth(today, -monthSize)),
                today);
        wrapper.in("yco.status", 3);
        wrapper.groupBy("DATE_FORMAT(yco.cleaning_time,'%Y-%m')").groupBy("yco.status");
        List<VisualCountMonthFinanceListVo> visualCountMonthFinanceListVos = getBaseMapper().countMonthFinance(wrapper);
        List<VisualCountMonthFinanceListVo> settledList = visualCountMonthFinanceListVos.stream().filter(visualCountMonthFinanceListVo -> visualCountMonthFinanceListVo.getStatus() == 3)
                .collect(Collectors.toCollection(LinkedList::new));
        List<VisualCountMonthFinanceListVo> totalList = new LinkedList<>();
        //设置totalList
        for (int i = monthSize; i > 0; i--) {
            VisualCountMonthFinanceListVo monthVo = new VisualCountMonthFinanceListVo();
            DateTime dateTime = DateUtil.offsetMonth(today, -i + 1);
            // Labels carry only the month number, e.g. "04". Matching reduces each row's yyyy-MM
            // to MM and compares the two, and months without a row keep "0".
            String format = DateUtil.format(dateTime, "MM");
            monthVo.setMonth(format);
            monthVo.setMoney("0");
            //先设置totalList
            VisualCountMonthFinanceListVo one = CollUtil.findOne(settledList,
                    listVo -> ObjectUtil.equals(DateUtil.format(DateUtil.parse(listVo.getMonth(),
                            "yyyy-MM"), "MM"), format));
            if (one != null) {
                monthVo.setMoney(one.getMoney());
            }
            totalList.add(monthVo);
        }
        visualCountMonthFinanceVo.setTotalList(totalList);
        return visualCountMonthFinanceVo;
    }

    /**
     * 可视化获取清运记录
     *
     * @param page 分页
     * @param dto  实体
     */
    public void visualClearingOrderPage(Page<VisualClearingOrderPageVo> page, VisualClearingOrderPageDTO dto) {
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        // Dashboard order page for one operator (the dto id). Revoked orders (4) are excluded,
        // optional time, status, station address and keyword filters apply, and rows come newest
        // cleaning first.
        wrapper.eq("yco.is_deleted", 0);
        //将取消的去掉
        wrapper.ne("yco.status", 4);
        wrapper.notEmptyBetween("yco.cleaning_time", dto.getStartTime(), dto.getEndTime());
        wrapper.eqNotEmpty("yco.status", dto.getStatus());
        wrapper.eqNotEmpty("yco.operator_id", dto.getId());
        wrapper.eqNotEmptyLike("ys.address", dto.getAddress());
        dto.likeColumns(wrapper, "yco.order_sn", "yco.device_uid", "ys.name");
        wrapper.orderByDesc("yco.cleaning_time");
        getBaseMapper().visualClearingOrderPage(page, wrapper);
    }

    /**
     * 可视化获取静待设备
     *
     * @param dto 实体
     */
    public void visualDevicePage(Page<VisualDevicePageVo> page, VisualClearingOrderPageDTO dto) {
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        // Pages orders in status 0 (awaiting clearing) for the operator and station address,
        // newest created first.
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eqNotEmpty("yco.operator_id", dto.getId());
        wrapper.eqNotEmptyLike("ys.address", dto.getAddress());
        wrapper.eq("yco.status", 0);
        wrapper.orderByDesc("yco.create_time");
        getBaseMapper().visualDevicePage(page, wrapper);
    }


    /**
     * 可视化按月统计清运量和维修工单数
     *
     * @param operatorId 运营id
     * @param address    搜索地址
     * @param today      今天时间
     * @param monthSize  月份
     * @return 每月清运量和维修工单数
     */
    public List<VisualCountMonthOrderVo> countMonthOrder(String operatorId, String address,
                                                         DateTime today, int monthSize) {
        // Year-to-date statistics: settled oil per month and maintenance records per month, both
        // counted from the first day of today's year and filtered by operator and device address.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.between("yco.cleaning_time", DateUtil.beginOfYear(today),
                today);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.groupBy("DATE_FORMAT(yco.cleaning_time, '%Y-%m')");
        List<VisualCountMonthOrderVo> visualCountMonthOrderVos = getBaseMapper().countMonthOrder(wrapper);
        //设置维修工单数
        TQueryWrapper<YxrMaintenanceRecord> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("ymr.is_deleted", 0);
        queryWrapper.between("ymr.maintenance_time", DateUtil.beginOfYear(today),
                today);
        queryWrapper.eqNotEmptyLike("yd.address", address);
        queryWrapper.eqNotEmpty("ymr.operator_id", operatorId);
        queryWrapper.groupBy("DATE_FORMAT(ymr.maintenance_time, '%Y-%m')");
        List<VisualCountMonthMaintenanceVo> visualCountMonthMaintenanceVos = maintenanceRecordService.
                getBaseMapper().countMonthMaintenance(queryWrapper);
        List<VisualCountMonthOrderVo> list = new ArrayList<>();
        //设置返回的list
        DateTime startTime = DateUtil.beginOfYear(today);
        // Months are generated from January forward. i runs monthSize…1 with offset i−1 and size =
        // i, so the later sort by size puts January first. For example, monthSize 3 builds March,
        // February, January, and sorting yields January, February, March.
        for (int i = monthSize; i > 0; i--) {
            VisualCountMonthOrderVo orderVo = new VisualCountMonthOrderVo();
            DateTime dateTime = DateUtil.offsetMonth(startTime, i - 1);
            String format = DateUtil.format(dateTime, "yyyy-MM");
            orderVo.setMonth(format);
            orderVo.setOil("0");
            orderVo.setNum("0");
            //将月份放进去后面排序用
            orderVo.setSize(i);
            //设置清运重量
            VisualCountMonthOrderVo one = CollUtil.findOne(visualCountMonthOrderVos,
                    listVo -> ObjectUtil.equals(listVo.getMonth(), format));
            if (one != null) {
                // Blank sums from the mapper are shown as "0".
                orderVo.setOil(StrUtil.isEmpty(one.getOil()) ? "0" : one.getOil());
            }
            //设置维修工单数
            VisualCountMonthMaintenanceVo monthMaintenanceVo = CollUtil.findOne
                    (visualCountMonthMaintenanceVos,
                            listVo -> ObjectUtil.equals(listVo.getMonth(), format));
            if (monthMaintenanceVo != null) {
                orderVo.setNum(StrUtil.isEmpty(monthMaintenanceVo.getNum()) ? "0" : monthMaintenanceVo.getNum());
            }
            list.add(orderVo);
        }
        list.sort(Comparator.comparing(VisualCountMonthOrderVo::getSize));
        return list;
    }

    /**
     * 可视化获取渠道统计
     *
     * @param operatorId 运营id
     * @param address    搜索地址
     * @return 渠道统计
     */
    public List<VisualChannelListVo> visualChannelRank(String operatorId, String address) {
        // Ranks channels by settled gross oil (status 3) per channel id, ordered by cu address and
        // then by summed oil, highest first.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        //排除没有关联用户的记录
        wrapper.isNotNull("cu.is_deleted");
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("cu.address", address);
        wrapper.orderByDesc("cu.address, ifnull(sum(yco.oil), 0)");
        wrapper.groupBy("yco.channel_id");
        return getBaseMapper().visualChannelRank(wrapper);
    }

    /**
     * 可视化获取银行所有清运记录
     *
     * @param page    分页实体
     * @param idPageDTO 银行id
     */
    public void clearingMoneyDetailPage(Page<ClearingMoneyDetailVo> page, IdPageDTO idPageDTO) {
        // Delegates to the money-record service, which fills the page.
        yxrClearingAccountMoneyRecordService.clearingMoneyDetailPage(page, idPageDTO);
    }

    // 接单
    public synchronized void orderUpStatus(IdDTO dto, String userId, String roleId) {
        // Grab: one conditional update moves an order from -1 to 0 and assigns the driver only
        // while the order is still -1. If two drivers race for the same order, one update matches
        // no row and that driver gets the failure message. synchronized serialises calls only
        // within this JVM; the status condition is what holds across instances. update_time is
        // stamped so that selTimeoutOrderUp can release stale grabs.
        ValidatorTrue.apiTrue(!update(new UpdateWrapper<YxrClearingOrder>()
                .eq("is_deleted", 0)
                .set("update_time", DateUtil.date())
                .eq("id", dto.getId())
                .eq("status", -1)
                .set("driver_id", userId)
                .set("status", 0)), "订单已被接单，抢单失败！");
    }

    /**
     * app 工作台清运统计
     *
     * @param userId     登录人id
     * @param roleId     角色id
     * @param operatorId 运营id
     */
    public CountByRoleVo countByRole(String userId, String roleId, String operatorId) {
        // Workbench counters, all defaulting to "0". Devices for the operator are loaded excluding
        // statuses 2 and 5, limited to the role column unless the caller is maintenance or driver.
        // Then one branch per role fills the counters.
        CountByRoleVo count = new CountByRoleVo();
        count.setLqNum("0");
        count.setWxNum("0");
        count.setAzNum("0");
        count.setQyNum("0");
        count.setMoneyTotal("0");
        count.setDeviceNum("0");
        count.setOilTotal("0");
        //查询设备数量
        TQueryWrapper<YxrDevice> queryWrapper = new TQueryWrapper<>();
        //维修工作人员可根据所有设备进行查找
        if (!Objects.equals(roleId, "maintenance") &&
                !Objects.equals(roleId, "driver") ) {
            queryWrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
        }
        queryWrapper.eq("is_deleted", 0);
        //排除状态为2、5的设备
        queryWrapper.ne("status", 2);
        queryWrapper.ne("status", 5);
        queryWrapper.eq("operator_id", operatorId);
        List<YxrDevice> yxrDevices = deviceService.getBaseMapper().selectList(queryWrapper);
        //查询维护人员进行操作
        if(Objects.equals(roleId, "maintenance")){
            // Maintenance: the device count is the number of the user's assignments with flag 1.
            // The repair count (maintenance status 1) and the uninstalled count (blank uid)
            // include only loaded devices that appear in those assignments.
            List<YxrDeviceClearingUser> list =  yxrDeviceClearingUserService.byUserCount(userId, operatorId, 1);

            count.setDeviceNum(list.size() +"");
            //查找维修中的比对是否都在绑定的设备里，并设置数量
            long wxNum =yxrDevices.stream().filter(device-> device.getMaintenanceStatus() ==1
                    && list.stream().anyMatch(user ->Objects.equals(user.getDeviceId(),device.getId()))).count();
            count.setWxNum(String.valueOf(wxNum));
            //查找未安装的的设备并设置量
            long azNum =yxrDevices.stream().filter(device-> StrUtil.isEmpty(device.getUid())
                    && list.stream().anyMatch(user ->Objects.equals(user.getDeviceId(),device.getId()))).count();
            count.setAzNum(String.valueOf(azNum));
        }else if(Objects.equals(roleId, "driver")){
            // Driver: the device count covers loaded devices that match a flag-0 assignment. The
            // order counts reuse appOrderMyPage, first with status "0" (awaiting clearing) and
            // then with "-1" (awaiting grab). Each total is read from the same page object right
            // after its call.
            ClearingOrderPageDTO clearingOrderPageDTO=new ClearingOrderPageDTO();
            clearingOrderPageDTO.setOperatorId(operatorId);
            List<YxrDeviceClearingUser> list =  yxrDeviceClearingUserService.byUserCount(userId, clearingOrderPageDTO.getOperatorId(), 0);
            //查询其中拥有清运人员
            List<YxrDevice> clearingDevices = yxrDevices.stream().filter(device -> list.stream()
                    .anyMatch(user -> Objects.equals(user.getDeviceId(), device.getId()))).collect(Collectors.toList());
            count.setDeviceNum(clearingDevices.size()+"");
            //查询数量 待清运 和待抢单进行查找
            clearingOrderPageDTO.setStatus("0");
            Page<ClearingOrderPageVo> objectPage = clearingOrderPageDTO.pageObj();
            appOrderMyPage(objectPage, clearingOrderPageDTO, userId, roleId);
            count.setQyNum(String.valueOf(objectPage.getTotal()));

            clearingOrderPageDTO.setStatus("-1");
            appOrderMyPage(objectPage, clearingOrderPageDTO, userId, roleId);
            count.setLqNum(String.valueOf(objectPage.getTotal()));
        }else if(Objects.equals(roleId, "workers")){
            // Workers get only a device count.
            count.setDeviceNum(String.valueOf(yxrDevices.size()));
            count.setOilTotal("0");
            count.setMoneyTotal("0");
        }else{
            // Other roles get devices, oil of verified and settled orders (2, 3), and money of
            // orders with order_clearing_status 2, all for the role column.
            count.setDeviceNum(String.valueOf(yxrDevices.size()));
            //初始化
            TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
            wrapper.eq("is_deleted", 0);
            wrapper.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
            //搜索已完成、已签收完成的(这是需要的是总共清运量，所以这边查询的清运状态)
            wrapper.in("status", "2","3");
            String oil = getBaseMapper().countClearingOil(wrapper);
            count.setOilTotal(StrUtil.isEmpty(oil) ? "0" : oil);

            //查找当前登录账户所在角色
            //判断角色并添加查询列,查询逗留金额
            TQueryWrapper<YxrClearingOrder> wrapper1 = new TQueryWrapper<>();
            wrapper1.eq("is_deleted", 0);
            wrapper1.eq(EnumValueUtil.byRoleIdGetId(roleId), userId);
            //搜索完全结算订单
            wrapper1.eq("order_clearing_status", "2");
            String money = getBaseMapper().countClearingMoney(wrapper1);
            count.setMoneyTotal(StrUtil.isEmpty(money) ? "0" : money);
        }

        return count;
    }

    /**
     * 可视化统计商户出油量
     * @param operatorId 当前操作人运营
     * @param address 搜索地址
     * @return 出油量排名
     */
    public List<CountOrgOilVo> countOrgRank(String operatorId, String address, String size) {
        // Ranks orgs by settled verified oil. When size is given it is trimmed and parsed, so a
        // non-numeric value throws NumberFormatException, and the number becomes the limit.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("cu.address", address);
        wrapper.groupBy("yco.org_id");
        wrapper.orderByDesc("ifnull(sum(yco.clearing_oil), 0)");
        if (StrUtil.isNotEmpty(size)) {
            wrapper.last("limit "+Integer.parseInt(size.trim()));
        }
        return getBaseMapper().countOrgRank(wrapper);
    }

    //对待抢单(-1)或待清运(0)的订单进行撤回操作
    public void orderUp(String id,String userId) {
        // Revokes an order. Only its creator may do this, and only while the order awaits grab
        // (-1) or clearing (0). It then becomes 4 (revoked), which visualClearingOrderPage hides.
        YxrClearingOrder byId = getById(id);
        if(!StrUtil.equals(byId.getCreateId(), userId)){
            throw new ApiException("只能撤销自己发起的清运记录");
        }
        if(byId.getStatus() != -1 && byId.getStatus() != 0){
            throw new ApiException("当前订单已清运，撤销失败！");
        }
        byId.setStatus(4);
        updateById(byId);
    }

    /**
     * APP端 导出清运列表
     * @param page 分页
     * @param dto 请求参数
     * @param userId 用户id
     * @param roleId 角色id
     * @return 导出文件路径
     */
    public String orderRecordExport(Page<ClearingOrderPageVo> page,
                                  ClearingOrderPageDTO dto,
                                  String userId,
                                  String roleId){
        // Exports all matching orders as an .xls file, since exportOrderPage turns paging off.
        // Statuses and types become text labels, and rows are copied by matching property names
        // into the export row class. The sheet is written with a fixed column width and row
        // heights, and the file's HTTP path is returned.
        exportOrderPage(page, dto, userId, roleId);
        List<ExportOrderListVo> exportOrderListVos = new LinkedList<>();
        for (ClearingOrderPageVo record : page.getRecords()) {
            exportOrderSetStatusAndType(record);
            //将clearingOrderPageVo转化进exportOrderListVo
            ExportOrderListVo exportOrderListVo = BeanUtil.copyProperties(record, ExportOrderListVo.class);
            exportOrderListVos.add(exportOrderListVo);
        }

        FileUploadPath fileUploadPath = FileUploadPath.random("xls");
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ExportOrderListVo.class)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(24))
                .registerWriteHandler(new CustomCellWriteHandler())
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 24, (short) 20))
                .sheet("清运表").doWrite(exportOrderListVos);

        return fileUploadPath.getHttpPath();
    }
    /*
     * 接单后超过一天未清运的订单释放回待抢单
     * */
    public void selTimeoutOrderUp() {
        // Releases grabs: orders still awaiting clearing (0) whose update_time is at least one day
        // old go back to -1 with the driver cleared. orderUpStatus stamps update_time on grab, so
        // an order grabbed at 09:00 is released by a run at or after 09:00 the next day.
        update(new UpdateWrapper<YxrClearingOrder>().set("status", -1)
                .set("driver_id", "")
                .eq("is_deleted", 0)
                .eq("status", 0)
                .le("update_time", DateUtil.offsetDay(DateUtil.date(), -1)));
    }

    /**
     * 统计商户和运营方金额已结算的金额
     * @param dto dto
     * @return 金额
     */
    public FinanceCountMoneyVo financeCountMoney(IdAddressDTO dto) {
        // The mapper aggregates settled orders (status 3), filtered by operator id and device
        // address, into one money summary.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", dto.getId());
        wrapper.eqNotEmptyLike("yd.address", dto.getAddress());
        return getBaseMapper().financeCountMoney(wrapper);
    }

    /**
     * 统计月份毛利率
     * @param id 运营id
     * @param address 搜索地址
     * @return 毛利率
     */
    public List<MlMonthCountVo> countMonthMl(String id, String address,
                                             DateTime startTime, DateTime endTime) {
        // Gross profit per month for settled orders cleared between startTime and endTime, grouped
        // by yyyy-MM. Each month produced defaults to "0" and copies the total of the row with the
        // same MM.
        List<MlMonthCountVo> mlMonthCountVos = new ArrayList<>();
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", id);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.between("yco.cleaning_time", startTime, endTime);
        wrapper.groupBy("DATE_FORMAT(yco.cleaning_time, '%Y-%m')");
        List<MlMonthCountVo> countMonthMl = getBaseMapper().countMonthMl(wrapper);
        int monthCount = Math.toIntExact(DateUtil.betweenMonth(startTime, endTime, true));
        for (int i = 0; i < monthCount ; i++) {
            MlMonthCountVo mlMonthCountVo = new MlMonthCountVo();
            String time = DateUtil.format(DateUtil.offsetMonth(startTime, i+1), "MM");
            mlMonthCountVo.setTotal("0");
            MlMonthCountVo one = CollUtil.findOne(countMonthMl, vo ->
                    DateUtil.format(DateUtil.parse(vo.getMonth(), "yyyy-MM"), "MM").equals(time));
            if (one !=null) {
                mlMonthCountVo.setTotal(one.getTotal());
            }
            mlMonthCountVo.setMonth(StrUtil.startWith(time, "0") ? time.replace("0","") : time);
            mlMonthCountVos.add(mlMonthCountVo);
        }
        return mlMonthCountVos;
    }
    /**
     * 可视化 运营方排名
     * @param operatorId id
     * @param address 地址
     * @return 运营方列表
     */
    public List<RegionOilRankListVo> countOperatorOilRank(String operatorId, String address) {
        // Works like the region ranking but is keyed by name: settled oil per operator and device
        // counts are merged into the operator list by name. A new list sorted by numeric oil,
        // highest first, is returned.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.groupBy("yco.operator_id");
        List<RegionOilRankListVo> regionOilRankListVos = getBaseMapper().operatorGroupCountOil(wrapper);
        List<RegionOilRankListVo> regionGroupCountOrg = coreUserService.visualOperatorGroupCountOrg(operatorId);
        List<RegionOilRankListVo> regionGroupCountDevice = deviceService.visualOperatorGroupCountDevice(operatorId);
        selOperatorOilRank(regionOilRankListVos, regionGroupCountOrg, regionGroupCountDevice);
        return regionGroupCountOrg.stream()
                .sorted(Comparator.comparingDouble((RegionOilRankListVo value) ->
                        Double.parseDouble(value.getOilNum())).reversed()).collect(Collectors.toList());
    }

    /**
     * Copies the device count and oil into each operator row by exact name match; rows with no
     * matching entry keep "0" for both.
     */
    private void selOperatorOilRank(List<RegionOilRankListVo> regionOilRankListVos,
                                    List<RegionOilRankListVo> regionGroupCountOrg,
                                    List<RegionOilRankListVo> regionGroupCountDevice) {
        for (RegionOilRankListVo regionOilRankListVo : regionGroupCountOrg) {
            regionOilRankListVo.setDeviceNum("0");
            regionOilRankListVo.setOilNum("0");
            RegionOilRankListVo deviceMatch = CollUtil.findOne(regionGroupCountDevice,
                    device -> Objects.equals(device.getName(), regionOilRankListVo.getName()));
            if (deviceMatch != null) {
                regionOilRankListVo.setDeviceNum(deviceMatch.getDeviceNum());
            }
            RegionOilRankListVo oilMatch = CollUtil.findOne(regionOilRankListVos, oil -> Objects.equals(oil.getName(), regionOilRankListVo.getName()));
            if (oilMatch != null) {
                regionOilRankListVo.setOilNum(oilMatch.getOilNum());
            }
        }
        regionGroupCountOrg.sort(Comparator.comparing(RegionOilRankListVo::getOilNum).reversed());
    }

    /**
     * 可视化 运营方近四个月出油量
     * @param operatorId id
     * @param address 地址
     * @return 运营方每月出油量列表
     */
    public List<CountMonthOperatorVo> countOperatorOil(String operatorId, String address) {
        // Per operator user, gives the oil of settled orders for the current month and the three
        // before it. Orders from the start of the month three months back are grouped by month and
        // operator, then bucketed by operator name.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("yco.is_deleted", 0);
        wrapper.eq("yco.status", 3);
        wrapper.eqNotEmpty("yco.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yd.address", address);
        wrapper.ge("yco.cleaning_time", DateUtil.beginOfMonth(DateUtil.offsetMonth(DateUtil.date(), -3)));
        wrapper.groupBy("DATE_FORMAT(yco.cleaning_time, '%Y-%m')").groupBy("yco.operator_id");
        List<CountOperatorOilVo> countOperatorOilVos = getBaseMapper().countOperatorOil(wrapper);
        //组装成用户对应的名字关系
        Map<String, List<CountOperatorOilVo>> oilByName = countOperatorOilVos.stream()
                .collect(Collectors.groupingBy(CountOperatorOilVo::getName));
        // The user list decides the rows, so operators without orders still get four months; a
        // month with no matching row leaves oil unset rather than "0".
        List<CoreUser> users = coreUserService.byOperatorId(operatorId, address);
        List<CountMonthOperatorVo> operatorVoList = new ArrayList<>();
        for (CoreUser user : users) {
            CountMonthOperatorVo countMonthOperatorVo = new CountMonthOperatorVo();
            countMonthOperatorVo.setName(user.getName());
            List<CountOperatorOilVo> oilVoList = new LinkedList<>();
            //循环遍历前4个月份的时间
            for (int i = 4; i > 0; i--) {
                // i runs 4…1, so offsets −3…0 list the months oldest first as two-digit MM.
                // Comparing only MM works because the window spans four distinct months.
                String format = DateUtil.format(DateUtil.offsetMonth(DateUtil.date(), -i + 1), "MM");
                CountOperatorOilVo countOperatorOilVo = new CountOperatorOilVo();
                countOperatorOilVo.setName(user.getName());
                countOperatorOilVo.setMonth(format);
                List<CountOperatorOilVo> userOilVos = oilByName.get(user.getName());
                CountOperatorOilVo one = CollUtil.findOne(userOilVos,
                        oilVo -> DateUtil.format(DateUtil.parse(oilVo.getMonth(), "yyyy-MM"),
                                "MM").equals(format));
                if (one != null) {
                    countOperatorOilVo.setOil(one.getOil());
                }
                oilVoList.add(countOperatorOilVo);
            }
            countMonthOperatorVo.setOilVoList(oilVoList);
            operatorVoList.add(countMonthOperatorVo);
        }
        return operatorVoList;
    }

    /**
     * Pc端 导出清运表
     * @param page 分页
     * @param dto 请求参数
     * @param userId 用户id
     * @param roleId 角色id
     * @return 导出文件路径
     */
    public String orderClearingExport(Page<ClearingOrderPageVo> page,
                                    ClearingOrderPageDTO dto,
                                    String userId,
                                    String roleId){
        // PC settlement export. It uses the same query and labels as orderRecordExport, adds the
        // clearing type (monthly for 0, immediate for 1, none otherwise), and writes the sheet
        // with its own row class.
        exportOrderPage(page, dto, userId, roleId);
        List<ExportClearingListVo> exportClearingListVos = new LinkedList<>();
        for (ClearingOrderPageVo record : page.getRecords()) {
            exportOrderSetStatusAndType(record);
            if (Objects.equals(record.getClearingType(), "0")) {
                record.setClearingType("月结");
            } else if (Objects.equals(record.getClearingType(), "1")) {
                record.setClearingType("现结");
            } else {
                record.setClearingType("无");
            }
            //将clearingOrderPageVo转化进exportClearingListVo
            ExportClearingListVo exportClearingListVo = BeanUtil.copyProperties(record, ExportClearingListVo.class);
            exportClearingListVos.add(exportClearingListVo);
        }

        FileUploadPath fileUploadPath = FileUploadPath.random("xls");
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ExportClearingListVo.class)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(24))
                .registerWriteHandler(new CustomCellWriteHandler())
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 24, (short) 20))
                .sheet("结算表").doWrite(exportClearingListVos);

        return fileUploadPath.getHttpPath();
    }


    /**
     * 查询导出用的清运列表(不分页)
     * @param page 分页
     * @param dto 请求参数
     * @param userId 用户id
     * @param roleId 角色id
     */
    private void exportOrderPage(Page<ClearingOrderPageVo> page,
                                          ClearingOrderPageDTO dto,
                                          String userId,
                                          String roleId){
        // A size of -1 disables paging in MyBatis-Plus, so every matching row lands in
        // page.getRecords(). Unlike orderPage, every non-admin caller here, workers included, is
        // limited to their role column.
        page.setSize(-1);
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        if(!"admin".equals(roleId)){
            wrapper.eqNotEmpty("yco." + EnumValueUtil.byRoleIdGetId(roleId), userId);
        }
        wrapper.eqNotEmpty("yco.operator_id",dto.getOperatorId());
        wrapper.eqNotEmpty("yco.org_id",dto.getOrgId());
        wrapper.eqNotEmpty("yco.channel_id",dto.getChannelId());

        setOrderWrapper(page, dto, wrapper, userId);
    }

    /**
     * 清运列表导出设置状态
     */
    private void exportOrderSetStatusAndType(ClearingOrderPageVo record){
        //订单状态：-1待抢单，0待清运，1待核验，2已核验，3已结算，4已撤销
        if(Objects.equals(record.getStatus(), "-1")){
            // Replaces the numeric status and type strings with labels on the record itself.
            // Unknown statuses get an unknown label, and any type other than "0" is labelled
            // engine oil.
            record.setStatus("待抢单");
        }else if(Objects.equals(record.getStatus(), "0")){
            record.setStatus("待清运");
        }else if(Objects.equals(record.getStatus(), "1")){
            record.setStatus("待核验");
        }else if(Objects.equals(record.getStatus(), "2")){
            record.setStatus("已核验");
        }else if(Objects.equals(record.getStatus(), "3")){
            record.setStatus("已结算");
        }else if(Objects.equals(record.getStatus(), "4")){
            record.setStatus("已撤销");
        }else {
            record.setStatus("未知类型");
        }
        //订单类型：0老油，1机油
        if(Objects.equals(record.getType(), "0")){
            record.setType("老油");
        }else {
            record.setType("机器油");
        }
    }

    /**
     * 清运确认回退
     * @param id 订单id
     */
	public void upVerificationStatus(String id) {
        // Sends a verified order (2) back to awaiting verification (1). The money, weights and
        // device totals set during verification are left unchanged.
        YxrClearingOrder byId = getById(id);
        ValidatorTrue.apiTrue(byId == null,"未找到订单记录");
        ValidatorTrue.apiTrue(byId.getStatus() != 2,
                "只有待结算订单可退回核验");
        byId.setStatus(1);
        updateById(byId);
    }

    /**
     * 存疑重量
     * @param id 订单id
     */
    public void doubtWeight(String id) {
    }

    /**
     * 云平台——运营方 本月清运量，清运金额，月份清运利润，累计清运利润
     */
    public void operatorUserCount(Page<OperatorCountPageVo> page, OperatorCountPageDTO dto) {
        // Cloud-platform operator table. The mapper first pages operator users with the start and
        // end times. Each row then gets the period's settled oil, clearing, factory and
        // gross-profit money, the yearly and period operating costs, and the profits derived from
        // them.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("cu.is_deleted", 0);
        wrapper.eq("cu.role_id", "operator");
        wrapper.eqNotEmpty("cu.id", dto.getOperatorId());
        wrapper.groupBy("cu.id");
        wrapper.orderByDesc("cu.create_time", "cu.id");
        getBaseMapper().operatorUserCount(wrapper, page , dto.getStartTime(), dto.getEndTime());

        // Without a month or start time, the period defaults to the current yyyy-MM. This happens
        // after the page query, which saw only the start and end times.
        if (StrUtil.isEmpty(dto.getMonth()) && StrUtil.isEmpty(dto.getStartTime())) {
            dto.setMonth(DateUtil.format(DateUtil.date(),"yyyy-MM"));
        }
        //清运记录
        QueryWrapper<YxrClearingOrder> queryWrapper = new QueryWrapper<YxrClearingOrder>()
                .eq("is_deleted", 0)
                .eq("status", 3);
        // A month matches clearing_time by prefix. A range keeps rows strictly after the start
        // month's first instant and strictly before the end month's last instant.
        if (StrUtil.isNotEmpty(dto.getMonth())) {
            queryWrapper.likeRight("clearing_time", dto.getMonth());
        }
        if (StrUtil.isNotEmpty(dto.getStartTime())) {
            queryWrapper.gt("clearing_time",DateUtil.beginOfMonth(DateUtil.parse(dto.getStartTime())));
        }
        if (StrUtil.isNotEmpty(dto.getEndTime())) {
            queryWrapper.lt("clearing_time",DateUtil.endOfMonth(DateUtil.parse(dto.getEndTime())));
        }
        if (StrUtil.isNotEmpty(dto.getOperatorId())) {
            queryWrapper.eq("operator_id",dto.getOperatorId());
        }
        List<YxrClearingOrder> yxrClearingOrders = getBaseMapper().selectList(queryWrapper);
        // Settled orders are bucketed by operator id so each page row picks up its own list.
        Map<String, List<YxrClearingOrder>> ordersByOperator = yxrClearingOrders.stream()
                .collect(Collectors.groupingBy(YxrClearingOrder::getOperatorId));

        //查询运营方的运营成本
        for (OperatorCountPageVo record : page.getRecords()) {
            record.setClearingMonthOil("0");
            record.setClearingMonthMoney("0");
            record.setFactoryMonthMoney("0");
            record.setMlMonthMoney("0");
            if (StrUtil.isEmpty(record.getMlTotalMoney())) record.setMlTotalMoney("0");
            BigDecimal hundred = new BigDecimal("100");
            BigDecimal zero = BigDecimal.ZERO;
            //设置清运量，金额，工厂金额
            List<YxrClearingOrder> orderList = ordersByOperator.get(record.getId());
            if (CollUtil.isNotEmpty(orderList)) {
                // Each sum scales values to hundredths, truncates them to int, adds them as a long
                // and divides back, rounding up at 2 places: 12.34 + 7.5 → 1234 + 750 = 1984 →
                // 19.84. Null fields on the loaded entities are set to zero first.
                long monthOil = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getClearingOil() == null) {
                        value.setClearingOil(zero);
                    }
                    return value.getClearingOil().multiply(hundred).intValue(); //转化成int类型，再除以100
                })).getSum();
                record.setClearingMonthOil(new BigDecimal(monthOil).divide(hundred,2,RoundingMode.UP).toString());

                long monthMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getClearingMoney() == null) {
                        value.setClearingMoney(zero);
                    }
                    return value.getClearingMoney().multiply(hundred).intValue();
                })).getSum();
                record.setClearingMonthMoney(new BigDecimal(monthMoney).divide(hundred,2,RoundingMode.UP).toString());

                long monthFacMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getFactoryMoney() == null) {
                        value.setFactoryMoney(zero);
                    }
                    return value.getFactoryMoney().multiply(hundred).intValue();
                })).getSum();
                record.setFactoryMonthMoney(new BigDecimal(monthFacMoney).divide(hundred,2,RoundingMode.UP).toString());

                long monthMlMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getMlMoney() == null) {
                        value.setMlMoney(zero);
                    }
                    return value.getMlMoney().multiply(hundred).intValue();
                })).getSum();
                record.setMlMonthMoney(new BigDecimal(monthMlMoney).divide(hundred,2,RoundingMode.UP).toString());
            }
            //查询全年成本
            List<YxrOperatorOperateCost> yxrOperatorOperateCosts = operatorOperateCostService.byYear("", record.getId());
            // The operator's yearly operating cost is summed the same hundredths way.
            long sum = yxrOperatorOperateCosts.stream().collect(Collectors.summarizingInt(value ->
                    value.getMoney().multiply(hundred).intValue())).getSum();
            record.setOperateCost(new BigDecimal(sum)
                    .divide(hundred,2,RoundingMode.UP).toString());

            YxrOperatorOperateCost yxrOperatorOperateCost =  null;
            // The period cost uses the month when one is set, otherwise the start–end range. With
            // no cost row, the month cost stays blank and becomes "0" below.
            if (StrUtil.isNotEmpty(dto.getMonth())) {
                yxrOperatorOperateCost = operatorOperateCostService.byMonth(dto.getMonth(), record.getId());
            } else {
                yxrOperatorOperateCost = operatorOperateCostService.byTime(dto.getStartTime(), dto.getEndTime(), record.getId());
            }

            if (yxrOperatorOperateCost != null) {
                //设置月成本
                record.setMonthOperateCost(yxrOperatorOperateCost.getMoney().toString());
            }

            if (StrUtil.isEmpty(record.getMonthOperateCost())) {
                record.setMonthOperateCost("0");
            }
            if (StrUtil.isEmpty(record.getMlMonthMoney())) {
                record.setMlMonthMoney("0");
            }
            // Period profit = period gross profit − period cost, e.g. 19.84 − 5 = 14.84; total
            // profit = total gross profit from the mapper − yearly cost.
            record.setMonthProfit(new BigDecimal(record.getMlMonthMoney())
                    .subtract(new BigDecimal(record.getMonthOperateCost())).toString());
            //总金额
            record.setProfit(new BigDecimal(record.getMlTotalMoney())
                    .subtract(new BigDecimal(record.getOperateCost())).toString());
        }

    }


    /**
     * 云平台——商户 本月毛油量、回收数量 回收金额 回收利润 累计材料成本
     */
    public void orgUserCount(Page<OrgCountPageVo> page, OperatorCountPageDTO dto) {

        // Cloud-platform merchant table. It pages the operator's org users through the mapper,
        // then fills per-org period figures from settled orders and material costs, the same way
        // operatorUserCount does for operators.
        TQueryWrapper<YxrClearingOrder> wrapper = new TQueryWrapper<>();
        wrapper.eq("cu.is_deleted", 0);
        wrapper.eq("cu.role_id", "org");
        wrapper.eqNotEmpty("cu.operator_id", dto.getOperatorId());
        wrapper.groupBy("cu.id");
        wrapper.orderByDesc("cu.create_time", "cu.id");
        getBaseMapper().orgUserCount(wrapper, page, dto.getStartTime(), dto.getEndTime());


        String year = "";
        // year is the supplied month's text before '-'; when the month is defaulted here, year
        // stays empty.
        if (StrUtil.isEmpty(dto.getMonth()) && StrUtil.isEmpty(dto.getStartTime())) {
            dto.setMonth(DateUtil.format(DateUtil.date(),"yyyy-MM"));
        } else {
            year = StrUtil.subBefore(dto.getMonth(), "-", false);
        }
        //清运记录
        QueryWrapper<YxrClearingOrder> queryWrapper = new QueryWrapper<YxrClearingOrder>()
                .eq("is_deleted", 0)
                .eq("status", 3);
        if (StrUtil.isNotEmpty(dto.getMonth())) {
            queryWrapper.likeRight("clearing_time", dto.getMonth());
        }
        if (StrUtil.isNotEmpty(dto.getStartTime())) {
            queryWrapper.gt("clearing_time",DateUtil.beginOfMonth(DateUtil.parse(dto.getStartTime())));
        }
        if (StrUtil.isNotEmpty(dto.getEndTime())) {
            queryWrapper.lt("clearing_time",DateUtil.endOfMonth(DateUtil.parse(dto.getEndTime())));
        }
        if (StrUtil.isNotEmpty(dto.getOperatorId())) {
            queryWrapper.eq("operator_id",dto.getOperatorId());
        }
        List<YxrClearingOrder> yxrClearingOrders = getBaseMapper().selectList(queryWrapper);
        Map<String, List<YxrClearingOrder>> ordersByOrg = yxrClearingOrders.stream()
                .collect(Collectors.groupingBy(YxrClearingOrder::getOrgId));
        //查询商户的全年材料成本
        List<YxrOrgMaterialCost> yxrOrgMaterialCosts = orgMaterialCostService.byYear(year, "", dto.getOperatorId());
        // Material costs for the year are grouped per org.
        Map<String, List<YxrOrgMaterialCost>> materialMap = yxrOrgMaterialCosts.stream().collect(Collectors.
                groupingBy(YxrOrgMaterialCost::getOrgId));


        List<YxrOrgMaterialCost> monthCostList = null;
        // Period material costs come from the month when one is set, otherwise from the start–end
        // range, and are also grouped per org.
        if (StrUtil.isNotEmpty(dto.getMonth())) {
            monthCostList = orgMaterialCostService.byMonth(dto.getMonth(), "",
                    dto.getOperatorId());
        } else {
           monthCostList = orgMaterialCostService.byTime(dto.getStartTime(),
                   dto.getEndTime(),dto.getOperatorId());
        }
        Map<String, List<YxrOrgMaterialCost>> monthMaterialMap = monthCostList.stream().collect(Collectors.
                groupingBy(YxrOrgMaterialCost::getOrgId));

        //设置清运量，金额
        for (OrgCountPageVo record : page.getRecords()) {
            record.setClearingMonthOil("0");
            record.setClearingMonthMoney("0");
            record.setFactoryMonthMoney("0");
            record.setMlMonthMoney("0");
            BigDecimal hundred = new BigDecimal("100");
            BigDecimal zero = BigDecimal.ZERO;
            //设置清运量，金额，工厂金额
            List<YxrClearingOrder> orderList = ordersByOrg.get(record.getId());
            if (CollUtil.isNotEmpty(orderList)) {
                // Uses the same hundredths summing as operatorUserCount, so 3.456 counts as 345
                // after truncation and contributes 3.45.
                long monthOil = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getClearingOil() == null) {
                        value.setClearingOil(zero);
                    }
                    return value.getClearingOil().multiply(hundred).intValue(); //转化成int类型，再除以100
                })).getSum();
                record.setClearingMonthOil(new BigDecimal(monthOil).divide(hundred,2,RoundingMode.UP).toString());

                long monthMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getClearingMoney() == null) {
                        value.setClearingMoney(zero);
                    }
                    return value.getClearingMoney().multiply(hundred).intValue();
                })).getSum();
                record.setClearingMonthMoney(new BigDecimal(monthMoney).divide(hundred,2,RoundingMode.UP).toString());

                long monthFacMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getFactoryMoney() == null) {
                        value.setFactoryMoney(zero);
                    }
                    return value.getFactoryMoney().multiply(hundred).intValue();
                })).getSum();
                record.setFactoryMonthMoney(new BigDecimal(monthFacMoney).divide(hundred,2,RoundingMode.UP).toString());

                long monthMlMoney = orderList.stream().collect(Collectors.summarizingInt(value -> {
                    if (value.getMlMoney() == null) {
                        value.setMlMoney(zero);
                    }
                    return value.getMlMoney().multiply(hundred).intValue();
                })).getSum();
                record.setMlMonthMoney(new BigDecimal(monthMlMoney).divide(hundred,2,RoundingMode.UP).toString());
            }
            // Material cost is summed only when the org has cost rows; blanks are turned into "0"
            // below before the profits are computed.
            List<YxrOrgMaterialCost> costList = materialMap.get(record.getId());
            if (CollUtil.isNotEmpty(costList)) {
                long sum = costList.stream().collect(Collectors.summarizingInt(value ->
                        value.getMoney().multiply(hundred).intValue())).getSum();
                record.setMaterialCost(new BigDecimal(sum).divide(hundred,2,RoundingMode.UP).toString());
            }

            List<YxrOrgMaterialCost> monthMaterial = monthMaterialMap.get(record.getId());
            if (CollUtil.isNotEmpty(monthMaterial)) {
                long sum = monthMaterial.stream().collect(Collectors.summarizingInt(value ->
                        value.getMoney().multiply(hundred).intValue())).getSum();
                record.setMonthMaterialCost(new BigDecimal(sum)
                        .divide(hundred,2,RoundingMode.UP).toString());
            }

            if (StrUtil.isEmpty(record.getMonthMaterialCost())) {
                record.setMonthMaterialCost("0");
            }
            if (StrUtil.isEmpty(record.getMlMonthMoney())) {
                record.setMlMonthMoney("0");
            }
            if (StrUtil.isEmpty(record.getMlTotalMoney())) {
                record.setMlTotalMoney("0");
            }
            if (StrUtil.isEmpty(record.getMaterialCost())) {
                record.setMaterialCost("0");
            }
            // Period profit = period gross profit − period material cost; total profit = total
            // gross profit − yearly material cost.
            record.setMonthProfit(new BigDecimal(record.getMlMonthMoney())
                    .subtract(new BigDecimal(record.getMonthMaterialCost())).toString());
            record.setProfit(new BigDecimal(record.getMlTotalMoney())
                    .subtract(new BigDecimal(record.getMaterialCost())).toString());
        }
    }

}
