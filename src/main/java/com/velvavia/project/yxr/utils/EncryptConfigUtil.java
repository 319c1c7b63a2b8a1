/*
 * Password handling bean. New passwords get BCrypt hashes, which passwdVerify later checks,
 * throwing on mismatch instead of returning false. decrypt turns AES text back into plain text
 * using the key from yxr.aes-key.
 */
package com.velvavia.project.yxr.utils;

import cn.hutool.core.codec.Base64;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.digest.BCrypt;
import com.velvavia.util.exception.ApiException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 密码的散列、校验与复杂度，以及前端 AES 加密内容的解密
 */
@Component
public class EncryptConfigUtil {

    /** AES 密钥（Base64），设置项 yxr.aes-key */
    @Value("${yxr.aes-key:}")
    private String aesKey;

    /**
     * 生成密码散列（BCrypt，自带随机盐）
     *
     * @param salt 不使用，BCrypt 自行生成盐；调用方传 ""
     */
    public String passwdCreate(String passwd, String salt) {
        // Each call draws a fresh salt, so the same password gives a different hash every time;
        // compare only through passwdVerify.
        return BCrypt.hashpw(passwd, BCrypt.gensalt());
    }

    /**
     * 校验密码，不一致时抛出 ApiException("密码错误")
     */
    public boolean passwdVerify(String passwd, String hash) {
        // The return value is always true; a mismatch shows up only as the exception.
        if (!matches(passwd, hash)) {
            throw new ApiException("密码错误");
        }
        return true;
    }

    private static boolean matches(String passwd, String hash) {
        // A null password or an empty hash counts as a mismatch, not an error.
        if (passwd == null || StrUtil.isEmpty(hash)) {
            return false;
        }
        // $2b$ / $2y$ 与 $2a$ 算法相同，hutool 只认 $2a$
        if (hash.startsWith("$2b$") || hash.startsWith("$2y$")) {
            hash = "$2a$" + hash.substring(4);
        }
        // A malformed hash makes checkpw throw IllegalArgumentException, which is reported as a
        // mismatch.
        try {
            return BCrypt.checkpw(passwd, hash);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * 密码复杂度：需要包含数字、大小写字母、且长度不低于6位
     */
    public boolean passwdComplexity(String passwd) {
        // Example: Abc123 passes, while abc123 fails for lacking an uppercase letter. Only ASCII
        // digits and letters count.
        return passwd != null
                && passwd.length() >= 6
                && passwd.matches(".*[0-9].*")
                && passwd.matches(".*[a-z].*")
                && passwd.matches(".*[A-Z].*");
    }

    /**
     * AES（ECB/PKCS5Padding）解密，密文为 Base64 或 16 进制
     */
    public String decrypt(String cipherText) {
        if (StrUtil.isEmpty(aesKey)) {
            throw new ApiException("未配置AES密钥");
        }
        if (StrUtil.isEmpty(cipherText)) {
            throw new ApiException("密码不能为空");
        }
        try {
            // Any failure, such as a wrong key, a badly encoded key or bad padding, surfaces as
            // the same 密码解密失败 error.
            return SecureUtil.aes(Base64.decode(aesKey)).decryptStr(cipherText);
        } catch (Exception e) {
            throw new ApiException("密码解密失败");
        }
    }
}
