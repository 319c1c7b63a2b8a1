/*
 * Reads clearing accounts through MyBatis-Plus, adding two paged listings and a balance total to
 * BaseMapper's CRUD, each filtered by a wrapper bound as ew.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.vo.AccountPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingAccountPageVo;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingAccountMapper extends BaseMapper<YxrClearingAccount> {
    Page<ClearingAccountPageVo> accountPage(Page<ClearingAccountPageVo> page, @Param("ew") TQueryWrapper<YxrClearingAccount> ew);

    /**
     * The total comes back as a String, so callers parse it before doing arithmetic.
     */
    String countBalance(@Param("ew") TQueryWrapper<YxrClearingAccount> ew);

    Page<AccountPageVo> page(Page<AccountPageVo> page, @Param("ew") TQueryWrapper<YxrClearingAccount> ew);
}
