/*
 * Static helpers keyed on role id strings. One maps six roles to the column that holds that role's
 * user id; the others each test for one exact role.
 */
package com.velvavia.project.yxr.utils;

import cn.hutool.core.util.StrUtil;
import com.velvavia.util.exception.ApiException;

/**
 * 角色 id 与业务表中存放该角色用户 id 的列
 */
public class EnumValueUtil {

    private EnumValueUtil() {
    }

    /**
     * 角色 id → 该角色用户 id 所在的列（yxr_clearing_order、yxr_device、yxr_station、core_user 等表共用的列名）
     */
    public static String byRoleIdGetId(String roleId) {
        // This check comes first because a switch on a null String throws NullPointerException.
        // Null gets the same error as an unknown role.
        if (roleId == null) {
            throw new ApiException("当前角色不支持该查询");
        }
        // Matching is case-sensitive: operator gives operator_id, while Operator throws. The
        // result is always one of six fixed names and never the input.
        switch (roleId) {
            case "operator":
                return "operator_id";
            case "channel":
                return "channel_id";
            case "org":
                return "org_id";
            case "driver":
                return "driver_id";
            case "workers":
                return "workers_id";
            case "maintenance":
                return "maintenance_id";
            default:
                throw new ApiException("当前角色不支持该查询");
        }
    }

    public static boolean byRoleIdOperatorTrue(String roleId) {
        // StrUtil.equals is null-safe, so a null role id yields false. The other five tests work
        // the same way.
        return StrUtil.equals(roleId, "operator");
    }

    public static boolean byRoleIdChannelTrue(String roleId) {
        return StrUtil.equals(roleId, "channel");
    }

    public static boolean byRoleIdOrgTrue(String roleId) {
        return StrUtil.equals(roleId, "org");
    }

    public static boolean byRoleIdWorkersTrue(String roleId) {
        return StrUtil.equals(roleId, "workers");
    }

    public static boolean byRoleIdDriverTrue(String roleId) {
        return StrUtil.equals(roleId, "driver");
    }

    public static boolean byRoleIdMaintenanceTrue(String roleId) {
        return StrUtil.equals(roleId, "maintenance");
    }
}
