// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.login.service;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.login.mapper.CorePlatformUniqueMapper;
import com.velvavia.login.pojos.dao.CorePlatformUnique;

import org.springframework.stereotype.Service;

@Service
public class CorePlatformUniqueService extends ServiceImpl<CorePlatformUniqueMapper, CorePlatformUnique> {
}
