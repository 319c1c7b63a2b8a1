/*
 * Fetches undeleted ladder tiers for a batch of settlement configs, which the config page uses to
 * attach tiers to each config.
 */
package com.velvavia.project.yxr.services.clearing;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingConfigLadderMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigLadder;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingLadderSaveDTO;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 结算设置：结算阶梯表 服务实现类
 */
@Service
public class YxrClearingLadderService extends ServiceImpl<YxrClearingConfigLadderMapper, YxrClearingConfigLadder> {

    public List<ClearingLadderSaveDTO> byConfigIdList(List<String> configIdList) {
        // An empty id list returns a new empty list without querying, since IN with no values
        // would be invalid SQL.
        if (configIdList.isEmpty()) return new ArrayList<>();
        TQueryWrapper<YxrClearingConfigLadder> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.in("config_id", configIdList);
        return baseMapper.byConfigIdList(wrapper);
    }
}
