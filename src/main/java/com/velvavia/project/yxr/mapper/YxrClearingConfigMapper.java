/*
 * Adds a paged listing of clearing configs to BaseMapper's CRUD. The ew wrapper carries the
 * filters, and the Page carries page number and size in and the rows and total out.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfig;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingConfigPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingConfigMapper extends BaseMapper<YxrClearingConfig> {
    Page<ClearingConfigPageVo> clearingConfigPage(Page<ClearingConfigPageVo> page, @Param("ew") TQueryWrapper<YxrClearingConfig> ew);
}
