/*
 * Handles merchant ("org") management requests. Changing a user's settlement template or
 * responsible user passes the ids straight to CoreUserService. The org list pages users with the
 * role forced to "org" and marks each one with isOld from the device service. A return-visit
 * record page is also served. Both list endpoints fill in a missing operator id from the token's
 * user id before querying.
 */
package com.velvavia.project.yxr.controller.manager.user;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dto.ReturnRecordPageDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpClearingDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpCreateUserDTO;
import com.velvavia.project.yxr.pojos.dto.user.UserPageDtO;
import com.velvavia.project.yxr.pojos.vo.ReturnRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.user.UserVO;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrUserReturnRecordService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.DaoBase;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager")
@Api(tags = "商户管理")
@RoleAuthority(value = "org", group = "org")
public class ManagerOrgController {
    @Resource
    CoreUserService coreUserService;
    @Resource
    YxrUserReturnRecordService yxrUserReturnRecordService;
    @Resource
    YxrDeviceService yxrDeviceService;

    @OperationLog(title = "用户管理", subject = "修改商户结算模板")
    @ApiOperation("修改商户结算模板")
    @PostMapping("/user/upConfig")
    @RoleAuthority(value = "upConfig")
    public ApiResp<String> upConfig(@Valid @RequestBody UpClearingDTO dto, TokenBean tokenBean) {
        // Only the target user id and the new clearing config id are forwarded; the token is not
        // consulted.
        coreUserService.upConfig(dto.getId(), dto.getClearingConfigId());
        return ApiResp.respOK("");
    }


    @GetMapping("/user/org/page")
    @ApiOperation("商户列表")
    public ApiResp<List<UserVO>> userList(@Valid UserPageDtO dto, TokenBean tokenBean) {
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        Page<UserVO> page = dto.pageObj();
        // The caller's own user record is loaded; its id is used only in the operator branch
        // below.
        CoreUser byId = coreUserService.getByIdThrowError(tokenBean.getId());
        // Only when both the caller and the requested role are operator is the query narrowed to
        // the caller's own id.
        if (Objects.equals(tokenBean.getRoleId(), "operator")) {
            if (Objects.equals(dto.getRoleId(), "operator")) {
                dto.setId(byId.getId());
            }
        }
        // The role is overwritten after the check above, so this endpoint always lists org users
        // whatever roleId the request sent.
        dto.setRoleId("org");
        coreUserService.userPage(page, dto);
        List<UserVO> records = page.getRecords();
        List<String> ids = records.stream().map(DaoBase::getId).collect(Collectors.toList());

        // selOldId is called even when the page is empty and ids has no elements.
        List<String> oldIds = yxrDeviceService.selOldId(ids, "org");

        // Every record starts as "0" and becomes "1" if its id appears in oldIds, found by a
        // linear scan per record.
        for (UserVO record : records) {
            record.setIsOld("0");
            if (oldIds.stream().anyMatch(s -> Objects.equals(s, record.getId()))) {
                record.setIsOld("1");
            }
        }
        // The records returned are the same objects updated in the loop above.
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @OperationLog(title = "用户管理", subject = "修改用户负责人")
    @ApiOperation("修改用户负责人")
    @PostMapping("/user/upCreateUser")
    @RoleAuthority(value = "upCreateUser")
    public ApiResp<String> upCreateUser(@Valid @RequestBody UpCreateUserDTO dto, TokenBean tokenBean) {
        // The target user id and the new responsible user id are passed to the service as they
        // are.
        coreUserService.upCreateUser(dto.getId(), dto.getUserId());
        return ApiResp.respOK("");
    }

    @ApiOperation("回访列表")
    @GetMapping("/return/record/page")
    public ApiResp<List<ReturnRecordPageVo>> returnRecordPage(@Valid ReturnRecordPageDTO dto, TokenBean tokenBean) {
        Page<ReturnRecordPageVo> page = dto.pageObj();
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // An empty string is passed as the first argument, and the service fills the page in
        // place.
        yxrUserReturnRecordService.returnRecordPage("", dto, page);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }
}
