/*
 * Adds skip-if-empty conditions to a MyBatis-Plus query that names columns as raw SQL strings
 * rather than lambdas. Each helper checks its value with Hutool and appends an eq, ne, lt, gt, in,
 * like, between or having clause only when the value is present. It then returns this for
 * chaining.
 */
package com.velvavia.project.yxr.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.Collection;
import java.util.List;

public class TQueryWrapper<T> extends QueryWrapper<T> {

    public TQueryWrapper<T> eqNotEmpty(String column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            this.eq(column, val);
        }
        return this;
    }

    /**
     * Hutool's isNotEmpty checks length only, so a value of a single space still adds column = '
     * '.
     */
    public TQueryWrapper<T> eqNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.eq(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> neNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.ne(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> ltNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.lt(column, val);
        }
        return this;
    }

    /**
     * Produces the same IN clause as the Collection form of eqNotEmpty below, but accepts only a
     * List of strings.
     */
    public TQueryWrapper<T> inNotEmpty(String column, List<String> val) {
        if (CollUtil.isNotEmpty(val)) {
            this.in(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> eqNotEmpty(String column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            this.in(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> eqNotEmptyLike(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.like(column, val);
        }
        return this;
    }

    public TQueryWrapper<T> eqNotEmptyHaving(String val, String havingSql) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.having(havingSql);
        }
        return this;
    }

    public TQueryWrapper<T> gtNotEmpty(String column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.gt(column, val);
        }
        return this;
    }

    /**
     * ObjectUtil treats only null as empty for an Integer, so 0 is kept: gtNotEmpty("age", 0) adds
     * age > 0.
     */
    public TQueryWrapper<T> gtNotEmpty(String column, Integer val) {
        if (ObjectUtil.isNotEmpty(val)) {
            this.gt(column, val);
        }
        return this;
    }

    /**
     * Both bounds are required; with only one given, no range is added at all rather than a
     * one-sided bound.
     */
    public TQueryWrapper<T> notEmptyBetween(String column, String val, String val2) {
        if (StrUtil.isNotEmpty(val) && StrUtil.isNotEmpty(val2)) {
            this.between(column, val, val2);
        }
        return this;
    }
}
