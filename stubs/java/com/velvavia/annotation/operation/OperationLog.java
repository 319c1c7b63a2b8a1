// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.annotation.operation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 操作日志标记（操作日志模块未重建，仅作标记） */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface OperationLog {
    String title() default "";

    String subject() default "";
}
