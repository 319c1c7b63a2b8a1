package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;

/**
 * 城市表 Mapper 接口
 *
 */
public interface CoreAreaCityMapper extends BaseMapper<CoreAreaCity> {

}
