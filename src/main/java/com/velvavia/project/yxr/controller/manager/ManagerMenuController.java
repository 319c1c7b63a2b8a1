/*
 * Exposes a lookup of configuration enum rows that carries @TokenIgnore and @RoleIgnore. The
 * handler builds a MyBatis-Plus query, runs it on the enum mapper taken from CoreConfigService and
 * returns the matching rows.
 */
package com.velvavia.project.yxr.controller.manager;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.web.pojos.dto.config.EnumTypeDTO;
import com.velvavia.web.service.CoreConfigService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/config")
public class ManagerMenuController {
    @Resource
    CoreConfigService coreConfigService;

    /**
     * 枚举查询
     * @param dto
     * @return
     */
    @GetMapping("/enum/list/new")
    @TokenIgnore
    @RoleIgnore
    public ApiResp<List<CoreConfigEnum>> enumListNew(EnumTypeDTO dto){
        QueryWrapper<CoreConfigEnum> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_deleted", 0);
        // Only rows whose is_deleted is 0 are returned. The type condition is added only when the
        // DTO's type is non-empty, so an empty or missing type returns the non-deleted enums of
        // every type, ordered by id ascending.
        if (!StrUtil.isEmpty(dto.getType()))
            queryWrapper.eq("type", dto.getType());
        queryWrapper.orderByAsc("id");
        return ApiResp.respOK(coreConfigService.getEnumMapper().selectList(queryWrapper));
    }

}
