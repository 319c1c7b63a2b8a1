// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.login.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.login.pojos.dao.CorePlatformUnique;

public interface CorePlatformUniqueMapper extends BaseMapper<CorePlatformUnique> {
}
