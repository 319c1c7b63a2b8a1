/*
 * Answers a browser GET on the root path with a redirect to the management page's login view, and
 * GlobalConfig builds the full target path.
 */
package com.velvavia.project.yxr.controller;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class LoginSendRedirectController {

    @Resource
    GlobalConfig globalConfig;

    /**
     * 登录跳转
     */
    @GetMapping("/")
    @TokenIgnore
    public void login(HttpServletResponse response) throws IOException {
        // The #login fragment stays in the browser and is read by the page; it is not sent to the
        // server.
        response.sendRedirect(globalConfig.buildPath("/manager/index.html#login"));
    }

}
