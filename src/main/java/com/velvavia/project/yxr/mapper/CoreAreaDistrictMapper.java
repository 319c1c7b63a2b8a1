package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaDistrict;

/**
 * 地区表 Mapper 接口
 *
 */
public interface CoreAreaDistrictMapper extends BaseMapper<CoreAreaDistrict> {

}
