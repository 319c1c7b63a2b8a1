/*
 * Handles phone-and-password login on a path that needs no token, and answers with a new token
 * plus the user record.
 */
package com.velvavia.project.yxr.controller;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.user.LoginDTO;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.token.TokenUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class LoginController {
    @Resource
    CoreUserService coreUserService;

    @Resource
    TokenUtil tokenUtil;

    /**
     * 手机号密码登录
     */
    @PostMapping("/login")
    @TokenIgnore
    public ApiResp<Map<String, Object>> login(@Valid @RequestBody LoginDTO dto) {
        CoreUser user = coreUserService.userLogin(dto.getPhone(), dto.getPassword());
        // A null result from userLogin becomes a null id here instead of being checked, which
        // leaves rejecting a failed login to getByIdThrowError.
        user = coreUserService.getByIdThrowError(user == null ? null : user.getId());
        Map<String, Object> map = new HashMap<>();
        // The token is built from the id and role of the re-read user, and the same object goes
        // back to the client under the key user.
        map.put("token", tokenUtil.create(user.getId(), user.getRoleId()));
        map.put("user", user);
        return ApiResp.respOK(map);
    }

}
