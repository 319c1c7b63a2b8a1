// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.web.pojos.dao.CoreConfigEnum;

public interface CoreConfigEnumMapper extends BaseMapper<CoreConfigEnum> {
}
