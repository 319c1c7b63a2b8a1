/*
 * Manages review groups and their members: paging, creating or editing, deleting and changing a
 * group's state, plus page, edit and delete for group users. Each endpoint is a thin pass-through
 * to judgeGroupService. Paged endpoints build a Page from the DTO, let the service fill it, then
 * return its records and total. The two group-user endpoints that carry an operator id fill it
 * from the caller when it is blank, so the service always receives one. Unlike the judge
 * controller, none of these endpoints checks the caller's group membership.
 */
package com.velvavia.project.yxr.controller.manager.judge;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.annotation.role.RoleIgnore;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroup;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupPageDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupUserEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupUserPageDTO;
import com.velvavia.project.yxr.services.judge.JudgeGroupService;
import com.velvavia.project.yxr.services.judge.JudgeGroupUserPageVo;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @PackgeName: com.velvavia.project.yxr.controller.manager.judge
 * @description:   审核组管理
 */
@RestController
@RequestMapping("/manager")
@Api(tags = "审核组管理")
@RoleAuthority(value = "group",group = "org")
public class ManagerJudgeGroupController {

    @Resource
    JudgeGroupService judgeGroupService;

    @Resource
    CoreUserService coreUserService;


    /**
     * 审核组列表
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/judge/group/page")
    @ApiOperation("审核组列表")
    @RoleIgnore
    public ApiResp<List<YxrJudgeGroup>> judgeGroupPage(@Valid JudgeGroupPageDTO dto, TokenBean tokenBean) {
        // Only this endpoint is marked @RoleIgnore, in addition to the class-level @RoleAuthority;
        // the service fills the page in place before its records and total are read.
        Page<YxrJudgeGroup> page = dto.pageObj();
        judgeGroupService.judgeGroupPage(page,dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    /**
     * 添加、编辑审核组
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping("/judge/group/edit")
    @ApiOperation("添加、编辑审核组")
    public ApiResp<String> judgeGroupEdit(@Valid @RequestBody JudgeGroupEditDTO dto, TokenBean tokenBean) {
        // Add and edit share this one endpoint; the DTO goes to the service as is, and telling the
        // two cases apart is left to judgeGroupEdit.
        judgeGroupService.judgeGroupEdit(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除审核组
     * @param dto
     * @param tokenBean
     * @return
     */
    @PostMapping("/judge/group/del")
    @ApiOperation("删除审核组")
    public ApiResp<String> judgeGroupDel(@Valid @RequestBody IdDTO dto, TokenBean tokenBean) {
        // Only the id is forwarded, so anything done to the group's users on deletion is decided
        // inside judgeGroupDel.
        judgeGroupService.judgeGroupDel(dto.getId());
        return ApiResp.respOK("");
    }

    @PostMapping("/judge/group/up")
    @ApiOperation("冻结、启用审核组")
    public ApiResp<String> judgeGroupUp(@Valid @RequestBody IdDTO dto, TokenBean tokenBean) {
        // No target state is sent, only the id, so judgeGroupUp itself works out whether the group
        // ends up frozen or enabled.
        judgeGroupService.judgeGroupUp(dto.getId());
        return ApiResp.respOK("");
    }

    /**
     * 审核组用户列表
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/judge/group/user/page")
    @ApiOperation("审核组用户列表")
    public ApiResp<List<JudgeGroupUserPageVo>> judgeGroupUserPage(@Valid JudgeGroupUserPageDTO dto, TokenBean tokenBean) {

        //如果前端没传id，就去查询
        if (StrUtil.isEmpty(dto.getOperatorId())){
            // Same fallback as the record page: a blank operator id is replaced by the one
            // resolved from the caller, e.g. "" for user u1 becomes getOperatorId(null, "u1").
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        // judgeGroupUserPage fills this page in place before its records and total are returned.
        Page<JudgeGroupUserPageVo> page = dto.pageObj();
        judgeGroupService.judgeGroupUserPage(page,dto);
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/judge/group/user/edit")
    @ApiOperation("添加、编辑审核组用户")
    public ApiResp<String> judgeGroupUserEdit(@Valid @RequestBody JudgeGroupUserEditDTO dto, TokenBean tokenBean) {

        //如果前端没传id，就去查询
        if (StrUtil.isEmpty(dto.getOperatorId())){
            // The fallback runs before the edit so the service always receives an operator id,
            // whether or not the client sent one.
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        judgeGroupService.judgeGroupUserEdit(dto);
        return ApiResp.respOK("");
    }

    @PostMapping("/judge/group/user/del")
    @ApiOperation("删除审核组用户")
    public ApiResp<String> judgeGroupUserDel(@Valid @RequestBody IdDTO dto, TokenBean tokenBean) {
        judgeGroupService.judgeGroupUserDel(dto.getId());
        return ApiResp.respOK("");
    }

}
