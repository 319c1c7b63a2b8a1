/*
 * Adds one custom lookup to BaseMapper: byConfigIdList filters ladder rows with a TQueryWrapper
 * and maps them to ClearingLadderSaveDTO objects instead of entities, unpaged.
 */
package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.pojos.dao.YxrClearingConfigLadder;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingLadderSaveDTO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface YxrClearingConfigLadderMapper extends BaseMapper<YxrClearingConfigLadder> {
    List<ClearingLadderSaveDTO> byConfigIdList(@Param("ew") TQueryWrapper<YxrClearingConfigLadder> ew);
}
