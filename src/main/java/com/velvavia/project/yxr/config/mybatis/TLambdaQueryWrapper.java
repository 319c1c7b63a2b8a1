/*
 * Adds conditions to a MyBatis-Plus lambda query only when their value is present, judged by
 * Hutool, so null, an empty String or an empty collection adds nothing. Each helper returns the
 * same wrapper so calls chain. likeColumns turns one trimmed keyword into a bracketed OR of LIKE
 * tests over several columns.
 */
package com.velvavia.project.yxr.config.mybatis;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.velvavia.util.pojos.PageDTO;

import java.util.Collection;

public class TLambdaQueryWrapper<T> extends LambdaQueryWrapper<T> {

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Object val) {
        if (ObjectUtil.isNotEmpty(val)) {
            this.eq(column, val);
        }
        return this;
    }

    /**
     * Overloads are picked by the argument's static type, and this one emits IN rather than =, so
     * a collection held in an Object variable reaches the Object overload instead.
     */
    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (CollUtil.isNotEmpty(val)) {
            this.in(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.eq(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> eqNotEmptyLike(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.like(column, val);
        }
        return this;
    }

    /**
     * val only switches the clause on; havingSql is appended as given.
     */
    public TLambdaQueryWrapper<T> eqNotEmptyHaving(String val, String havingSql) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.having(havingSql);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> gtNotEmpty(SFunction<T, ?> column, String val) {
        if (CharSequenceUtil.isNotEmpty(val)) {
            this.gt(column, val);
        }
        return this;
    }

    public TLambdaQueryWrapper<T> inNotEmpty(SFunction<T, ?> column, Collection<?> val) {
        if (ObjectUtil.isNotEmpty(val)) {
            this.in(column, val);
        }
        return this;
    }

    // 关键字对多个列做 OR 模糊匹配
    @SafeVarargs
    public final LambdaQueryWrapper<T> likeColumns(PageDTO pageDTO, SFunction<T,?>... columns) {
        // Trimming first means a keyword of only spaces counts as empty and adds nothing.
        String keyword = StrUtil.trim(pageDTO.getKeyword());
        if (StrUtil.isEmpty(keyword) || columns == null || columns.length <= 0) {
            return this;
        }

        // The nested and() wraps the ORs in parentheses so they cannot loosen other AND
        // conditions, e.g. status = 1 AND (name LIKE '%kw%' OR phone LIKE '%kw%'). It returns the
        // base type, so custom helpers cannot chain after it without a cast.
        return this.and(t -> {
            for (SFunction<T, ?> column : columns) {
                t.like(column, keyword).or();
            }
        });
    }

}
