/*
 * Adds one custom lookup to BaseMapper: byConfigIdList filters config-account rows with a plain
 * QueryWrapper and maps them to ConfigAccountEditDTO objects instead of entities, unpaged.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigAccount;
import com.velvavia.project.yxr.pojos.dto.clearing.ConfigAccountEditDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingConfigAccountMapper extends BaseMapper<YxrClearingConfigAccount> {
    List<ConfigAccountEditDTO> byConfigIdList(@Param("ew") QueryWrapper<YxrClearingConfigAccount> ew);
}
