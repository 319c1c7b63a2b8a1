/*
 * Serves the user-management REST endpoints under /manager: operator goals, user accounts and
 * passwords, user import, and assigning devices to users. Each handler hands its request DTO to an
 * injected service and wraps the result in ApiResp. Paged lists build a MyBatis-Plus Page from the
 * DTO, let the service fill it, then return its records and total. Several handlers first fill an
 * empty operatorId from the caller's token id through CoreUserService.getOperatorId, so the
 * service always receives an operator.
 */
package com.velvavia.project.yxr.controller.manager.user;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.CorePlatformUniqueService;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorGoal;
import com.velvavia.project.yxr.pojos.dto.IdPageDTO;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceAllocationDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceRemoveDTO;
import com.velvavia.project.yxr.pojos.dto.device.DeviceTypePageDTO;
import com.velvavia.project.yxr.pojos.dto.user.OperatorGoalSaveDTO;
import com.velvavia.project.yxr.pojos.dto.user.PasswordDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserStatusDTO;
import com.velvavia.project.yxr.pojos.dto.user.UserDTO;
import com.velvavia.project.yxr.pojos.dto.user.UserPageDtO;
import com.velvavia.project.yxr.pojos.vo.device.DevicePageVo;
import com.velvavia.project.yxr.pojos.vo.user.UserVO;
import com.velvavia.project.yxr.services.ImportService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrOperatorGoalService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.EncryptConfigUtil;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/manager")
@Api(tags = "用户管理")
@RoleAuthority(value = "manager", group = "user")
public class ManagerUserController {
    /**
     * The injected service beans are the controller's only fields; handlers keep all per-request
     * data in locals, so one shared Spring controller instance can serve concurrent requests.
     */
    @Resource
    CoreUserService coreUserService;
    @Resource
    ImportService importService;
    @Resource
    CorePlatformUniqueService corePlatformUniqueService;
    @Resource
    YxrDeviceService deviceService;

    @Resource
    EncryptConfigUtil encryptConfigUtil;

    @Resource
    YxrOperatorGoalService yxrOperatorGoalService;

    @GetMapping("/operator/goal/page")
    @ApiOperation("运营商目标分页查询")
    @RoleIgnore
    public ApiResp<List<YxrOperatorGoal>> goalList(@Valid IdPageDTO dto) {
        // The return value of goalPage is not used and the response is read from this page
        // afterwards, so the service must fill this same object with records and total.
        Page<YxrOperatorGoal> page = dto.pageObj();
        yxrOperatorGoalService.goalPage(page, dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/operator/goal/edit")
    @OperationLog(title = "用户管理", subject = "添加、编辑运营商目标")
    @ApiOperation("添加、编辑运营商目标")
    @RoleAuthority("edit")
    public ApiResp<String>  goalEdit(@Valid @RequestBody OperatorGoalSaveDTO dto, TokenBean tokenBean) {
        // The same addGoal call serves both adding and editing; the controller does not check
        // whether the DTO carries an id.
        yxrOperatorGoalService.addGoal(dto);
        return ApiResp.respOK("");
    }

    @OperationLog(title = "用户管理", subject = "删除运营商目标")
    @ApiOperation("删除运营商目标")
    @PostMapping("/operator/goal/deleted")
    public ApiResp<String> goalDeleted(@Valid @RequestBody IdDTO dto) {
        // Only the id reaches the service; the rest of the IdDTO is not used here.
        yxrOperatorGoalService.delGoal(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/upStatus")
    @ApiOperation("修改用户状态")
    @RoleAuthority("upStatus")
    public ApiResp<String> upStatus(@RequestBody @Valid UpUserStatusDTO dto) {
        // Unlike the user edit handler, this passes the DTO straight through, with no operator
        // defaulting or other checks.
        coreUserService.upStatus(dto);
        return ApiResp.respOK("");
    }

    @GetMapping("/user/page")
    @ApiOperation("用户分页查询")
    @RoleIgnore
    public ApiResp<List<UserVO>> userList(@Valid UserPageDtO dto,TokenBean tokenBean) {
        // The caller is loaded from the token id so the loaded user can be passed to getOperatorId
        // below, whereas the other handlers pass null there.
        CoreUser byId = coreUserService.getByIdThrowError(tokenBean.getId());
        ValidatorTrue.apiTrue(byId == null, "用户不存在");
        // An empty or null operatorId is replaced by the caller's operator; a non-empty value is
        // kept unchanged.
        if (StrUtil.isEmpty(dto.getOperatorId())) { //未填运营商，则是当前用户
            dto.setOperatorId(coreUserService.getOperatorId(byId, tokenBean.getId()));
        }
        Page<UserVO> page = dto.pageObj();
        coreUserService.userPage(page, dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }



    @PostMapping("/user/edit")
    @OperationLog(title = "用户管理", subject = "添加、编辑用户")
    @ApiOperation("添加、编辑用户")
    @RoleAuthority("edit")
    public ApiResp<String>  userEdit(@Valid @RequestBody UserDTO dto, TokenBean tokenBean) {
        // Defaulting must run before the DTO is copied into the entity, so the copied user carries
        // the resolved operatorId.
        if (StrUtil.isEmpty(dto.getOperatorId())) { //未填运营商，则是当前用户
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // selNo gets both the phone and the DTO id, and any user it returns aborts the request
        // before the entity is built, so nothing is written when the phone is a duplicate.
        CoreUser user = coreUserService.selNo(dto.getPhone(), dto.getId());
        if (user != null) {
            throw new ApiException("当前手机号已存在，请更换手机号后重试！");
        }
        CoreUser coreUser = BeanUtil.copyProperties(dto, CoreUser.class);
        // The login number is always overwritten with the phone, so editing a phone also changes
        // no.
        coreUser.setNo(dto.getPhone());
        // This runs only for new operators (empty id). For example, roleId "operator", id "" and
        // password "p1" sets createTime to now and stores passwdCreate("p1", ""); the same input
        // with an empty password throws before any save.
        if(Objects.equals(dto.getRoleId(), "operator")&&StrUtil.isEmpty(dto.getId())){
            coreUser.setCreateTime(DateUtil.date());
            if(StrUtil.isEmpty(dto.getPassword())){
                throw new ApiException("新增运营，请设置密码！");
            }
            coreUser.setPasswd(encryptConfigUtil.passwdCreate(dto.getPassword(), ""));
        }
        // The same rule applies to new workers. Other roles, and any request that carries an id,
        // skip both blocks, so no createTime or hashed password is set here.
        if(Objects.equals(dto.getRoleId(), "workers")&&StrUtil.isEmpty(dto.getId())){
            coreUser.setCreateTime(DateUtil.date());
            if(StrUtil.isEmpty(dto.getPassword())){
                throw new ApiException("新增员工，请设置密码！");
            }
            coreUser.setPasswd(encryptConfigUtil.passwdCreate(dto.getPassword(), ""));
        }
        // The same call stores both new users and edits, depending on the id copied from the DTO.
        coreUserService.saveOrUpdate(coreUser);
        return ApiResp.respOK("");
    }


    @OperationLog(title = "用户管理", subject = "删除用户信息")
    @ApiOperation("删除用户信息")
    @PostMapping("/user/deleted")
    @RoleAuthority("del")
    public ApiResp<String> deleted(@Valid @RequestBody IdDTO dto) {
        // This is a soft delete that only sets is_deleted to 1. The second update flags the user's
        // platform-unique rows that are still active (is_deleted 0) and leaves rows already
        // flagged unchanged.
        coreUserService.update(new UpdateWrapper<CoreUser>().eq("id", dto.getId()).set("is_deleted", 1));
        corePlatformUniqueService.update(new UpdateWrapper<CorePlatformUnique>().eq("user_id", dto.getId()).eq("is_deleted", 0).set("is_deleted", 1));
        return ApiResp.respOK("");
    }

    @OperationLog(title = "用户管理", subject = "修改用户密码")
    @ApiOperation("修改用户密码")
    @PostMapping("/user/password")
    public ApiResp<String> alterPassword(@Valid @RequestBody PasswordDTO dto) {
        // The target user comes from the request body, so this changes the password of whichever
        // user the DTO names.
        coreUserService.alterPassword(dto.getUserId(), dto.getPassword());
        return ApiResp.respOK("");
    }

    @OperationLog(title = "用户管理", subject = "修改自己的密码")
    @ApiOperation("修改自己的密码")
    @PostMapping("/user/my/password")
    public ApiResp<String> alterMyPassword(@Valid @RequestBody PasswordDTO dto,TokenBean tokenBean) {
        // The target is the token's user id, so any userId in the body is ignored and callers can
        // change only their own password.
        coreUserService.alterPassword(tokenBean.getId(), dto.getPassword());
        return ApiResp.respOK("");
    }


    @ApiOperation("当前用户信息")
    @GetMapping("/user/now")
    @RoleIgnore
    public ApiResp<CoreUser> nowUser(TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // The whole CoreUser entity loaded for the token id is returned as the response data.
        return ApiResp.respOK(coreUserService.getByIdThrowError(userId));
    }

    @PostMapping("/user/import")
    public ApiResp<String> importUser(@Valid @RequestBody ImportDTO dto, TokenBean tokenBean) {
        // Defaulting happens before import, so every imported row goes to the DTO's operator, or
        // to the caller's when none was given.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }
        // The string from importUser is returned as the response data, and the caller's id is
        // passed along with the DTO.
        return ApiResp.respOK(importService.importUser(dto,tokenBean.getId()));
    }

    @GetMapping("/device/notSet/page")
    @ApiOperation("未设置用户设备列表")
    public ApiResp<List<DevicePageVo>> notSetPage(@Valid DeviceTypePageDTO dto, TokenBean tokenBean) {
        Page<DevicePageVo> page = dto.pageObj();
        // Any limiting by the caller's id happens inside notSetPage; the controller only passes
        // the token id through.
        deviceService.notSetPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/device/user/allocation")
    @ApiOperation("给用户分配设备")
    @RoleIgnore
    public ApiResp<String> userAllocation(@RequestBody @Valid DeviceAllocationDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // The token's user id is passed with the allocation DTO; which user gets the devices is
        // left to the DTO and the service.
        deviceService.userAllocation(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/device/user/remove")
    @ApiOperation("给用户移除设备")
    public ApiResp<String> userRemove(@RequestBody @Valid DeviceRemoveDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // The caller's id goes with the removal DTO, as in allocation, so the service can relate
        // the change to the acting user.
        deviceService.userRemove(dto, userId);
        return ApiResp.respOK("");
    }
}
