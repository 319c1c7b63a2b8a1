/*
 * Serves clearing orders through MyBatis-Plus: BaseMapper gives row CRUD, and the declared methods
 * are custom statements for totals, rankings, monthly series and paged listings. Every method
 * filters by a wrapper bound as ew. Most take the project's TQueryWrapper, while
 * countClearingMoney, selUserIdMonthOil and selUserIdAvgMonthOil take a plain QueryWrapper, so
 * callers must build the matching type. The three single totals return String, list methods return
 * rows unpaged, and methods with a Page argument are paged by MyBatis-Plus whatever that
 * argument's position.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingOrder;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingOrderPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.CountClearingMoneyVo;
import com.velvavia.project.yxr.pojos.vo.clearing.OperatorCountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.OrgCountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.user.CountUserMonthOilListVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountOperatorOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.CountOrgOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.FinanceCountMoneyVo;
import com.velvavia.project.yxr.pojos.vo.visual.MlMonthCountVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualChannelListVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualClearingOrderPageVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthFinanceListVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountMonthOrderVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountOrderStatusMoneyVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualCountStationOilVo;
import com.velvavia.project.yxr.pojos.vo.visual.VisualDevicePageVo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingOrderMapper extends BaseMapper<YxrClearingOrder> {
    /**
     * The sum comes back as a String, so callers parse it before any arithmetic.
     */
    String countClearingOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    /**
     * Unlike countClearingOil, this takes a plain QueryWrapper rather than a TQueryWrapper; the
     * total is again a String.
     */
    String countClearingMoney(@Param("ew") QueryWrapper<YxrClearingOrder> ew);

    /**
     * userId is bound beside the wrapper as its own parameter, so the statement can use it apart
     * from the ew conditions.
     */
    Page<ClearingOrderPageVo> orderPage(Page<ClearingOrderPageVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew, @Param("userId") String userId);

    List<RegionOilRankListVo> regionGroupCountOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<RegionOilRankListVo> operatorGroupCountOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    Page<CountClearingMoneyVo> countStationClearingMoney(Page<CountClearingMoneyVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    /**
     * type is bound as a separate string next to the wrapper; the statement and its callers decide
     * which values it may hold.
     */
    Page<CountClearingMoneyVo> countUserClearingMoney(Page<CountClearingMoneyVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew, @Param("type") String type);

    /**
     * Returns an unpaged list, and userId is bound apart from the plain QueryWrapper.
     */
    List<CountUserMonthOilListVo> selUserIdMonthOil(@Param("ew") QueryWrapper<YxrClearingOrder> ew, @Param("userId") String userId);

    /**
     * Takes the same inputs and returns the same row type as selUserIdMonthOil, so callers can
     * handle both lists the same way.
     */
    List<CountUserMonthOilListVo> selUserIdAvgMonthOil(@Param("ew") QueryWrapper<YxrClearingOrder> ew, @Param("userId") String userId);

    List<VisualCountStationOilVo> countStationOilRank(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    String countYearOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<VisualCountMonthOilVo> countMonthOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<VisualCountOrderStatusMoneyVo> countFinance(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<VisualCountMonthFinanceListVo> countMonthFinance(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    Page<VisualClearingOrderPageVo> visualClearingOrderPage(Page<VisualClearingOrderPageVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    Page<VisualDevicePageVo> visualDevicePage(Page<VisualDevicePageVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<VisualCountMonthOrderVo> countMonthOrder(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<VisualChannelListVo> visualChannelRank(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    /**
     * Has the same parameter layout as orderPage: a Page, the ew filters, and a separately bound
     * userId.
     */
    Page<ClearingOrderPageVo> appOrderMyPage(Page<ClearingOrderPageVo> page, @Param("ew") TQueryWrapper<YxrClearingOrder> ew, @Param("userId") String userId);

    List<CountOrgOilVo> countOrgRank(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    /**
     * Returns one FinanceCountMoneyVo, so the statement must yield at most one row; MyBatis raises
     * an error if it yields more.
     */
    FinanceCountMoneyVo financeCountMoney(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<MlMonthCountVo> countMonthMl(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    List<CountOperatorOilVo> countOperatorOil(@Param("ew") TQueryWrapper<YxrClearingOrder> ew);

    /**
     * The Page is second here and is found by type. startTime and endTime are bound as strings
     * apart from the wrapper, so they reach the statement even when the wrapper holds no time
     * conditions.
     */
    Page<OperatorCountPageVo> operatorUserCount(@Param("ew") TQueryWrapper<YxrClearingOrder> ew, Page<OperatorCountPageVo> page, @Param("startTime") String startTime, @Param("endTime") String endTime);

    /**
     * Uses the same parameter layout as operatorUserCount, with OrgCountPageVo rows in place of
     * operator rows.
     */
    Page<OrgCountPageVo> orgUserCount(@Param("ew") TQueryWrapper<YxrClearingOrder> ew, Page<OrgCountPageVo> page, @Param("startTime") String startTime, @Param("endTime") String endTime);
}
