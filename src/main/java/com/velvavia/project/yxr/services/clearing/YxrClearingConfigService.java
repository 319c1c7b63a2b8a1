/*
 * Maintains settlement configs and their ladder tiers. edit saves the config, soft-deletes every
 * existing ladder of that config and, for type "0", saves the submitted ladders in their place,
 * all in one transaction that any exception rolls back. clearingConfigPage pages configs and then
 * attaches ladders fetched in one batch by config id. The ladder and config-account services are
 * injected and also exposed through getters.
 */
package com.velvavia.project.yxr.services.clearing;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrClearingConfigMapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfig;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigLadder;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingConfigPageDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingLadderSaveDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ConfigEditDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingConfigPageVo;
import com.velvavia.project.yxr.utils.ValidatorTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 结算设置 服务实现类
 */
@Service
public class YxrClearingConfigService extends ServiceImpl<YxrClearingConfigMapper, YxrClearingConfig> {
    @Resource
    YxrClearingConfigAccountService configAccountService;
    @Resource
    YxrClearingLadderService clearingLadderService;

    /**
     * Soft delete matched on id and not-yet-deleted. An unknown or already deleted id updates
     * nothing and raises no error.
     */
    public void del(String id) {
        update(new UpdateWrapper<YxrClearingConfig>()
                .set("is_deleted", 1)
                .eq("is_deleted", 0)
                .eq("id", id)
        );
    }

    @Transactional(rollbackFor = Exception.class)
    public void edit(ConfigEditDTO dto, String userId) {

        YxrClearingConfig yxrClearingConfig = BeanUtil.copyProperties(dto, YxrClearingConfig.class);
        // Saving first gives a new config its id before ladders reference it as config_id. For any
        // type other than "0" the ladder block below is skipped, so the config is left with no
        // live ladders after the soft delete.
        saveOrUpdate(yxrClearingConfig);
        // 编辑时旧阶梯作废，以本次提交的阶梯为准
        clearingLadderService.update(new UpdateWrapper<YxrClearingConfigLadder>().set("is_deleted", 1).eq("config_id", yxrClearingConfig.getId()));

        // 阶梯分账走规则
        if (StrUtil.equals(dto.getType(), "0")) {
            ValidatorTrue.apiTrue(dto.getClearingLadderSaveDTOS() == null || dto.getClearingLadderSaveDTOS().isEmpty(), "请设置阶梯分账内容");

            List<YxrClearingConfigLadder> yxrClearingConfigLadders = BeanUtil.copyToList(dto.getClearingLadderSaveDTOS(), YxrClearingConfigLadder.class);
            for (YxrClearingConfigLadder yxrClearingConfigLadder : yxrClearingConfigLadders) {
                yxrClearingConfigLadder.setConfigId(yxrClearingConfig.getId());
                // Resetting is_deleted matters when a submitted ladder carries an existing id:
                // saveOrUpdateBatch then updates that row and revives it from the soft delete
                // above.
                yxrClearingConfigLadder.setIsDeleted(0);
            }
            clearingLadderService.saveOrUpdateBatch(yxrClearingConfigLadders);
        }
    }

    public void clearingConfigPage(Page<ClearingConfigPageVo> page, ClearingConfigPageDTO dto, String userId) {
        TQueryWrapper<YxrClearingConfig> wrapper = new TQueryWrapper<>();
        wrapper.eq("ycc.is_deleted", 0);
        wrapper.eqNotEmpty("ycc.operator_id", dto.getOperatorId());
        wrapper.eqNotEmptyLike("ycc.address", dto.getAddress());
        wrapper.eqNotEmpty("ycc.channel_id", dto.getChannelId());

        // 模糊搜索
        dto.likeColumns(wrapper, "ycc.name");
        wrapper.orderByDesc("ycc.create_time");

        baseMapper.clearingConfigPage(page, wrapper);

        List<ClearingConfigPageVo> records = page.getRecords();
        // Collects this page's config ids so that ladders load in one query rather than one per
        // config.
        List<String> configIdList = records.stream().map(ClearingConfigPageVo::getId).collect(Collectors.toList());

        if (!configIdList.isEmpty()) {
            // 获取规则对应的阶梯信息
            List<ClearingLadderSaveDTO> clearingLadderSaveDTOS = clearingLadderService.byConfigIdList(configIdList);
            // A config with no ladders gets null from get, not an empty list; for example, ids a
            // and b with ladders only for a leave b's list null.
            Map<String, List<ClearingLadderSaveDTO>> ladderMap = clearingLadderSaveDTOS.stream().collect(Collectors.groupingBy(ClearingLadderSaveDTO::getConfigId));
            for (ClearingConfigPageVo record : records) {
                record.setClearingLadderSaveDTOS(ladderMap.get(record.getId()));
            }
        }

    }

    /**
     * Accessors for the injected services, for callers that need the config-account or ladder
     * operations.
     */
    public YxrClearingConfigAccountService getConfigAccountService() {
        return configAccountService;
    }

    public YxrClearingLadderService getClearingLadderService() {
        return clearingLadderService;
    }
}
