/*
 * Checks EncryptConfigUtil without a Spring context: a created hash verifies, the complexity rule
 * holds, and AES text made with the configured key decrypts.
 */
package com.velvavia.project.yxr.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.hutool.core.codec.Base64;
import cn.hutool.crypto.SecureUtil;

import com.velvavia.util.exception.ApiException;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

class EncryptConfigUtilTest {
    private static final String KEY = Base64.encode("0123456789abcdef");

    private final EncryptConfigUtil util = new EncryptConfigUtil();

    @Test
    void createdPasswordVerifiesAndAWrongOneIsRefused() {
        String hash = util.passwdCreate("Secret12", "");
        assertTrue(util.passwdVerify("Secret12", hash));
        // A wrong password makes passwdVerify throw ApiException rather than return false, and the
        // test pins the message text.
        assertEquals("密码错误", assertThrows(ApiException.class, () -> util.passwdVerify("Secret13", hash)).getMessage());
    }

    @Test
    void complexityNeedsDigitLowerUpperAndSixCharacters() {
        assertTrue(util.passwdComplexity("Abc123"));
        assertFalse(util.passwdComplexity("abc123"));
        assertFalse(util.passwdComplexity("Ab1"));
    }

    @Test
    void decryptsWhatTheConfiguredKeyEncrypted() {
        // decrypt uses the private aesKey field, so it is written by reflection first, and the
        // cipher below is built from the same 16 decoded key bytes.
        ReflectionTestUtils.setField(util, "aesKey", KEY);
        String cipher = SecureUtil.aes(Base64.decode(KEY)).encryptBase64("Secret12");
        assertEquals("Secret12", util.decrypt(cipher));
    }
}
