// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.service;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

public class TsServiceBase<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {
}
