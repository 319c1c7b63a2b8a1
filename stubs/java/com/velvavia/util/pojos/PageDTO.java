// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.pojos;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;

@Data
public class PageDTO {

    private Long pageNum = 1L;

    /** -1 表示查询全部 */
    private Long pageSize = 10L;

    private String keyword;

    public <T> Page<T> pageObj() {
        long num = pageNum == null || pageNum < 1 ? 1 : pageNum;
        long size = pageSize == null ? 10 : pageSize;
        return new Page<>(num, size);
    }

    /** keyword 不为空时，对多个列做 OR 模糊匹配 */
    public <T> void likeColumns(QueryWrapper<T> wrapper, String... columns) {
        String kw = StrUtil.trim(keyword);
        if (StrUtil.isEmpty(kw) || columns == null || columns.length == 0) {
            return;
        }
        wrapper.and(w -> {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) {
                    w.or();
                }
                w.like(columns[i], kw);
            }
        });
    }
}
