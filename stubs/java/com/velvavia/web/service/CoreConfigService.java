// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.service;

import cn.hutool.core.util.ReUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.exception.ApiException;
import com.velvavia.web.mapper.CoreConfigEnumMapper;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class CoreConfigService {

    @Resource
    private CoreConfigEnumMapper enumMapper;

    @Resource
    private CoreConfigSystemMapper systemMapper;

    public CoreConfigEnumMapper getEnumMapper() {
        return enumMapper;
    }

    /** core_config_system 中 column = value 的第一条（未删除），无则 null */
    public CoreConfigSystem getOneByColumn(String column, Object value) {
        if (!ReUtil.isMatch("[A-Za-z_][A-Za-z0-9_]*", column)) {
            throw new ApiException("列名不正确");
        }
        return systemMapper.selectOne(new QueryWrapper<CoreConfigSystem>()
                .eq(column, value).eq("is_deleted", 0).orderByAsc("id").last("limit 1"));
    }
}
