/*
 * Lists system users one page at a time. The handler builds a TQueryWrapper from the optional
 * filters in RoleUserPageDTO and runs the roleUserPage mapper query into a Page taken from the
 * DTO. It then returns that page's records together with its total.
 */
package com.velvavia.project.yxr.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dto.RoleUserPageDTO;
import com.velvavia.project.yxr.pojos.vo.RoleUserNewPageVO;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.role.pojos.dao.CoreRoleUser;
import com.velvavia.util.pojos.ApiResp;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/role/user")
@RoleAuthority(value = "user", group = "role")
public class ManagerRoleUserController {
    @Resource
    CoreUserService coreUserService;

    /**
     * 系统用户列表
     * @param dto
     * @return
     */
    @GetMapping("/page/new")
    public ApiResp<List<RoleUserNewPageVO>> userPage(RoleUserPageDTO dto){
        TQueryWrapper<CoreRoleUser> queryWrapper = new TQueryWrapper<>();
        queryWrapper.eq("cru.is_deleted", 0);
        // A non-empty operatorId matches either cu.operator_id or cu.id. The two tests sit inside
        // and(...), so the OR stays grouped and cannot override the is_deleted condition.
        if (StrUtil.isNotEmpty(dto.getOperatorId()))
            queryWrapper.and(i -> i.eq("cu.operator_id", dto.getOperatorId()).or().eq("cu.id", dto.getOperatorId()));
        queryWrapper.eqNotEmptyLike("cu.address", dto.getAddress());
        queryWrapper.eqNotEmpty("cu.role_id", dto.getRoleId());
        queryWrapper.eqNotEmpty("cru.type_id", dto.getTypeId());
        dto.likeColumns(queryWrapper, "cru.ext1", "cru.ext2", "cru.ext3");
        queryWrapper.orderByAsc("cru.user_id");
        Page<RoleUserNewPageVO> page = dto.pageObj();
        // The mapper fills this page object in place, so records and total are read from the page
        // afterwards rather than from the call's return value.
        coreUserService.getBaseMapper().roleUserPage(page, queryWrapper);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
