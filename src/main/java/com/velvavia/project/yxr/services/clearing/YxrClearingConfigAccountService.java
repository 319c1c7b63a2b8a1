/*
 * Looks up the settlement accounts attached to settlement configs and returns them as edit DTOs
 * from the mapper's ycca-aliased query.
 */
package com.velvavia.project.yxr.services.clearing;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingConfigAccountMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigAccount;
import com.velvavia.project.yxr.pojos.dto.clearing.ConfigAccountEditDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 结算设置：结算账户 服务实现类
 */
@Service
public class YxrClearingConfigAccountService extends ServiceImpl<YxrClearingConfigAccountMapper, YxrClearingConfigAccount> {

    /**
     * An empty input returns a new empty list without querying, which avoids an IN over no values.
     * Otherwise it matches undeleted rows for any of the given config ids.
     */
    public List<ConfigAccountEditDTO> byConfigIdList(List<String> configIdList) {
        if (configIdList.isEmpty()) return new ArrayList<>();
        TQueryWrapper<YxrClearingConfigAccount> wrapper = new TQueryWrapper<>();
        wrapper.in("ycca.config_id", configIdList);
        wrapper.eq("ycca.is_deleted", 0);

        return baseMapper.byConfigIdList(wrapper);
    }

}
