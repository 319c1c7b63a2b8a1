/*
 * Pins EnumValueUtil's static role mappings: role ids operator and driver map to their _id column
 * names, admin throws ApiException, and the channel check is true for channel but false for org.
 */
package com.velvavia.project.yxr.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvavia.util.exception.ApiException;

import org.junit.jupiter.api.Test;

class EnumValueUtilTest {

    @Test
    void roleIdGivesItsIdColumnAndAdminHasNone() {
        assertEquals("operator_id", EnumValueUtil.byRoleIdGetId("operator"));
        assertEquals("driver_id", EnumValueUtil.byRoleIdGetId("driver"));
        // admin has no id column, so the lookup throws instead of returning a value.
        assertThrows(ApiException.class, () -> EnumValueUtil.byRoleIdGetId("admin"));
    }

    @Test
    void importTypeTestsMatchTheirRoleOnly() {
        assertTrue(EnumValueUtil.byRoleIdChannelTrue("channel"));
        assertFalse(EnumValueUtil.byRoleIdChannelTrue("org"));
    }
}
