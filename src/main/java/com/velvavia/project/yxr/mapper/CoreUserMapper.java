/*
 * Gives access to the user table through MyBatis-Plus. The inherited BaseMapper supplies
 * single-table CRUD on CoreUser, and each declared method is bound by name to a custom statement.
 * Filters arrive as a wrapper bound under the name ew, the name MyBatis-Plus uses for wrapper
 * conditions. Methods taking a Page get their limits applied and their total filled in by
 * MyBatis-Plus pagination.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.vo.RoleUserNewPageVO;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerAllPageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerDevicePageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerPageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerStationPageVo;
import com.velvavia.project.yxr.pojos.vo.user.UserVO;
import com.velvavia.project.yxr.pojos.vo.visual.StationCountVo;
import com.velvavia.role.pojos.dao.CoreRoleUser;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 用户信息表 Mapper 接口
 * </p>
 *
 */
public interface CoreUserMapper extends BaseMapper<CoreUser> {
    Page<UserVO> page(Page<UserVO> page, @Param("ew") QueryWrapper<CoreUser> ew);

    List<RegionOilRankListVo> regionGroupCountOrg(@Param("ew") QueryWrapper<CoreUser> ew);

    /**
     * userId is bound beside the wrapper as its own parameter, so the statement can use it apart
     * from the ew conditions.
     */
    Page<CustomerPageVo> customerPage(Page<CustomerPageVo> page, @Param("ew") TQueryWrapper<CoreUser> ew, @Param("userId") String userId);

    /**
     * No wrapper is passed here: the two bound ids are the only inputs, and the whole list comes
     * back unpaged.
     */
    List<CustomerAllPageVo> customerStationPage(@Param("orgId") String orgId, @Param("operatorId") String operatorId);

    Page<CustomerPageVo> channelPage(Page<CustomerPageVo> page, @Param("ew") TQueryWrapper<CoreUser> ew);

    List<CustomerStationPageVo> selWaitStationPage(@Param("orgId") String orgId, @Param("operatorId") String operatorId);

    List<CustomerDevicePageVo> selWaitDevicePage(@Param("stationId") String stationId, @Param("operatorId") String operatorId);

    /**
     * The wrapper is typed on CoreRoleUser rather than CoreUser, so its conditions are built
     * against role-user columns.
     */
    Page<RoleUserNewPageVO> roleUserPage(Page<RoleUserNewPageVO> page, @Param("ew") TQueryWrapper<CoreRoleUser> ew);

    /**
     * The sql string is bound as a plain parameter next to the wrapper, and its content is set by
     * the caller.
     */
    List<StationCountVo> countRegionOrg(@Param("ew") TQueryWrapper<CoreUser> ew, @Param("sql") String sql);

    List<RegionOilRankListVo> visualOperatorGroupCountOrg(@Param("ew") TQueryWrapper<CoreUser> ew);
}
