// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.token;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;
import cn.hutool.jwt.JWTValidator;

import com.velvavia.util.pojos.TokenBean;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/** token：hutool JWT（HS256，密钥 yxr.token-secret），载荷 id、roleId，有效期 7 天 */
@Component
public class TokenUtil {

    public static final String HEADER = "token";

    private static final int EXPIRE_DAYS = 7;

    @Value("${yxr.token-secret:yxr-token-secret}")
    private String secret;

    public String create(String id, String roleId) {
        Date now = DateUtil.date();
        return JWT.create()
                .setPayload("id", id)
                .setPayload("roleId", roleId)
                .setIssuedAt(now)
                .setExpiresAt(DateUtil.offsetDay(now, EXPIRE_DAYS))
                .setKey(key())
                .sign();
    }

    /** 校验签名与有效期，无效时答复 null */
    public TokenBean parse(String token) {
        if (StrUtil.isBlank(token)) {
            return null;
        }
        try {
            JWT jwt = JWTUtil.parseToken(token.trim());
            if (!jwt.setKey(key()).verify()) {
                return null;
            }
            JWTValidator.of(jwt).validateDate();
            TokenBean bean = new TokenBean();
            bean.setId(StrUtil.toStringOrNull(jwt.getPayload("id")));
            bean.setRoleId(StrUtil.toStringOrNull(jwt.getPayload("roleId")));
            return StrUtil.isEmpty(bean.getId()) ? null : bean;
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] key() {
        return secret.getBytes(StandardCharsets.UTF_8);
    }
}
