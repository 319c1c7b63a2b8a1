// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.annotation.role;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 权限标记（权限模块未重建，仅作标记） */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RoleAuthority {
    String[] value() default {};

    String group() default "";

    String platform() default "";

    String[] deps() default {};
}
