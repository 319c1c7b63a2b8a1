package com.velvavia.project.yxr.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaProvince;

/**
 * 省份表 Mapper 接口
 *
 */
public interface CoreAreaProvinceMapper extends BaseMapper<CoreAreaProvince> {

}
