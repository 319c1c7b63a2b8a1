// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.web;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.token.TokenUtil;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.cors.CorsUtils;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/** 拒绝没有 @TokenIgnore（方法或类）且 token 缺失/无效的请求 */
@Component
public class TokenInterceptor implements HandlerInterceptor {

    static final String ATTR = TokenBean.class.getName();

    @Resource
    private TokenUtil tokenUtil;

    @Resource
    private ObjectMapper objectMapper;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (!(handler instanceof HandlerMethod) || CorsUtils.isPreFlightRequest(request)) {
            return true;
        }
        HandlerMethod method = (HandlerMethod) handler;
        if (method.hasMethodAnnotation(TokenIgnore.class)
                || AnnotatedElementUtils.hasAnnotation(method.getBeanType(), TokenIgnore.class)) {
            return true;
        }
        TokenBean tokenBean = tokenUtil.parse(request.getHeader(TokenUtil.HEADER));
        if (tokenBean != null) {
            request.setAttribute(ATTR, tokenBean);
            return true;
        }
        response.setStatus(HttpServletResponse.SC_OK);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        response.setContentType(MediaType.APPLICATION_JSON_VALUE);
        response.getWriter().write(objectMapper.writeValueAsString(ApiResp.respError(ApiResp.CODE_NO_LOGIN, "请先登录")));
        return false;
    }
}
