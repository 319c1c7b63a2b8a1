// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.web;

import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.token.TokenUtil;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/** 由 token 请求头填充 TokenBean 参数（无 token 时为空的 TokenBean） */
@Component
public class TokenArgumentResolver implements HandlerMethodArgumentResolver {

    @Resource
    private TokenUtil tokenUtil;

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return TokenBean.class.equals(parameter.getParameterType());
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
        HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        Object attr = request == null ? null : request.getAttribute(TokenInterceptor.ATTR);
        if (attr instanceof TokenBean) {
            return attr;
        }
        TokenBean bean = tokenUtil.parse(webRequest.getHeader(TokenUtil.HEADER));
        return bean == null ? new TokenBean() : bean;
    }
}
