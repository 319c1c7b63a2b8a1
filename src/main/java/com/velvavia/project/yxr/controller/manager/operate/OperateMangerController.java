/*
 * Builds one page of per-user statistics for the management view. It pages users through
 * CoreUserService, then loads devices, stations and two monthly oil lists in batch for that page's
 * user ids. From these it builds one UserCountPageVo per record, and which counts are filled
 * depends on the requested roleId. If the page is empty, no lookups run and an empty list is
 * returned with the query's total.
 */
package com.velvavia.project.yxr.controller.manager.operate;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.user.UserPageDtO;
import com.velvavia.project.yxr.pojos.vo.user.CountUserMonthOilListVo;
import com.velvavia.project.yxr.pojos.vo.user.UserCountPageVo;
import com.velvavia.project.yxr.pojos.vo.user.UserVO;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrStationService;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/manager/user")
@Api(tags = "经营管理")
@RoleAuthority(value = "manager", group = "operate")
public class OperateMangerController {
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrDeviceService deviceService;
    @Resource
    YxrStationService stationService;
    @Resource
    YxrClearingOrderService yxrClearingOrderService;

    @GetMapping("/page/count")
    @ApiOperation("用户统计分页查询")
    public ApiResp<List<UserCountPageVo>> userCountList(@Valid UserPageDtO dto, TokenBean tokenBean) {
        // When the request carries no operator id, one is looked up from the token's user id
        // before paging.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        // userPage fills this page object in place, so its records and total are read from it
        // afterwards rather than from a return value.
        Page<UserVO> page = dto.pageObj();
        coreUserService.userPage(page, dto);
        List<UserVO> records = page.getRecords();

        List<UserCountPageVo> list = new ArrayList<>();
        // Only the current page's user ids are collected; they filter every batch lookup below, so
        // counts cover just these users.
        List<String> idList = records.stream().map(DaoBase::getId).collect(Collectors.toList());
        // Skipping the lookups on an empty page avoids querying with an empty id list; the reply
        // is then an empty list with the total still taken from the page.
        if (!idList.isEmpty()) {
            // Each of these four lists is loaded once per page and later matched to each record by
            // comparing ids in memory.
            List<YxrDevice> yxrDevices = deviceService.byTypeCountNum(dto.getRoleId(), idList);
            List<YxrStation> yxrStations = stationService.byYzIdCountNum(idList);
            List<CountUserMonthOilListVo> monthOilList = yxrClearingOrderService.selUserIdMonthOil(idList, dto.getRoleId());
            List<CountUserMonthOilListVo> avgMonthOilList = yxrClearingOrderService.selUserIdAvgMonthOil(idList, dto.getRoleId());
            for (UserVO record : records) {
                UserCountPageVo userCountPageVo = new UserCountPageVo();
                userCountPageVo.setName(record.getName());
                userCountPageVo.setId(record.getId());
                userCountPageVo.setPhone(record.getPhone());
                userCountPageVo.setAddress(record.getAddress());
                userCountPageVo.setOperatorId(record.getOperatorId());
                userCountPageVo.setOperatorName(record.getOperatorName());
                userCountPageVo.setChannelName(record.getChannelName());
                // Only one branch runs per request, so the counts of the other roles stay unset; a
                // roleId matching none of the three leaves just the copied fields and the oil
                // values.
                if (dto.getRoleId().equals("operator")) {
                    List<CoreUser> userList = coreUserService.byTypeCountNum("channel,org", idList, 0);
                    // Users are grouped by operator id so that each operator record can pick out
                    // its own channel and org users.
                    Map<String, List<CoreUser>> userMap = userList.stream().collect(Collectors.groupingBy(CoreUser::getOperatorId));
                    List<CoreUser> uList = userMap.get(record.getId());
                    // A missing group becomes an empty list, so an operator with no such users
                    // gets channelNum 0 and orgNum 0.
                    if (uList == null) {
                        uList = new ArrayList<>();
                    }
                    // Math.toIntExact throws ArithmeticException if a count overflows int; for
                    // example, 2 channel users and 3 org users give channelNum 2 and orgNum 3.
                    userCountPageVo.setChannelNum(Math.toIntExact(uList.stream().filter(user -> ObjectUtil.equals(user.getRoleId(), "channel")).count()));
                    userCountPageVo.setOrgNum(Math.toIntExact(uList.stream().filter(user -> ObjectUtil.equals(user.getRoleId(), "org")).count()));
                    userCountPageVo.setDeviceNum(Math.toIntExact(yxrDevices.stream().filter(yxrDevice -> ObjectUtil.equals(yxrDevice.getOperatorId(), record.getId())).count()));
                } else if (dto.getRoleId().equals("org")) {
                    // For org records, stations and devices are counted where their orgId equals
                    // the record id.
                    userCountPageVo.setStationNum(Math.toIntExact(yxrStations.stream().filter(station -> ObjectUtil.equals(station.getOrgId(), record.getId())).count()));
                    userCountPageVo.setDeviceNum(Math.toIntExact(yxrDevices.stream().filter(yxrDevice -> ObjectUtil.equals(yxrDevice.getOrgId(), record.getId())).count()));
                } else if (dto.getRoleId().equals("channel")) {
                    List<CoreUser> orgUserList = coreUserService.byTypeCountNum("org", idList, 1);
                    Map<String, List<CoreUser>> orgUserMap = orgUserList.stream().collect(Collectors.groupingBy(CoreUser::getChannelId));
                    List<CoreUser> users = orgUserMap.get(record.getId());
                    // Unlike the operator branch, orgNum stays unset rather than 0 when a channel
                    // has no org users.
                    if (CollUtil.isNotEmpty(users)) {
                        userCountPageVo.setOrgNum(users.size());
                    }
                    userCountPageVo.setDeviceNum(Math.toIntExact(yxrDevices.stream().filter(yxrDevice -> ObjectUtil.equals(yxrDevice.getChannelId(), record.getId())).count()));
                }
                // findOne takes the first entry whose userId matches; if none matches, monthOil
                // stays unset.
                CountUserMonthOilListVo monthOil = CollUtil.findOne(monthOilList, (oil) -> StrUtil.equals(oil.getUserId(), record.getId()));
                if (monthOil != null) {
                    userCountPageVo.setMonthOil(monthOil.getOil());
                }
                CountUserMonthOilListVo avgMonthOil = CollUtil.findOne(avgMonthOilList, (oil) -> StrUtil.equals(oil.getUserId(), record.getId()));
                if (avgMonthOil != null) {
                    userCountPageVo.setAvgMonthOil(avgMonthOil.getOil());
                }
                list.add(userCountPageVo);
            }
        }
        // The total comes from the paged query, not from the size of the built list.
        return ApiResp.respOK(list, page.getTotal());
    }
}
