/*
 * Static guards that throw when the given condition holds, so callers pass the failing case, for
 * example apiTrue(name == null, msg).
 */
package com.velvavia.project.yxr.utils;

import cn.hutool.core.exceptions.ValidateException;
import com.velvavia.util.exception.ApiException;

/**
 * 条件成立时抛出异常
 */
public class ValidatorTrue {

    private ValidatorTrue() {
    }

    /** 条件成立时抛出 ApiException(message) */
    public static void apiTrue(boolean condition, String message) {
        if (condition) {
            throw new ApiException(message);
        }
    }

    /** 条件成立时抛出 hutool 的 ValidateException(message)，导入时按行记录失败说明 */
    public static void validateTrue(boolean condition, String message) {
        // This throws hutool's unchecked ValidateException, a different type from ApiException.
        if (condition) {
            throw new ValidateException(message);
        }
    }
}
