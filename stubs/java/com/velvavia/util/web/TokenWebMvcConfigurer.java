// Stand-in for the maker's framework (com.velvavia.*): only the members this project calls.
package com.velvavia.util.web;

import com.velvavia.util.config.GlobalConfig;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/** 注册 token 拦截器、TokenBean 参数解析，并以 /upload/** 提供上传目录 */
@Configuration
public class TokenWebMvcConfigurer implements WebMvcConfigurer {

    @Resource
    private TokenInterceptor tokenInterceptor;

    @Resource
    private TokenArgumentResolver tokenArgumentResolver;

    @Resource
    private GlobalConfig globalConfig; // 保证上传目录设置已读入

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(tokenInterceptor).addPathPatterns("/**").excludePathPatterns("/error", "/upload/**");
    }

    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(tokenArgumentResolver);
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        registry.addResourceHandler("/upload/**")
                .addResourceLocations("file:" + GlobalConfig.uploadRoot() + "/");
    }
}
