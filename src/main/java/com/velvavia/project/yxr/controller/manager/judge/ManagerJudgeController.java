/*
 * Serves review records to managers: a paged list, the detail of one record, and the act of
 * judging. Every endpoint first asks judgeGroupService for the caller's review group ids. If that
 * list is empty, it throws an ApiException, so only group members reach the record services. The
 * page and detail queries pass the group ids on to judgeRecordService to scope results. Judging
 * hands the DTO and the caller's id to judgeGroupService inside a transaction.
 */
package com.velvavia.project.yxr.controller.manager.judge;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeGroupRecordEditDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeRecordPageDTO;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordDetailVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeRecordPageVo;
import com.velvavia.project.yxr.services.JudgeRecordService;
import com.velvavia.project.yxr.services.judge.JudgeGroupService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @PackgeName: com.velvavia.project.yxr.controller.manager.judge
 * @description:   审核管理
 */
@RestController
@RequestMapping("/manager")
@Api(tags = "审核管理")
@RoleAuthority(value = "judge",group = "org",deps = {"jiesuan_config"})
public class ManagerJudgeController {


    @Resource
    JudgeRecordService judgeRecordService;

    @Resource
    CoreUserService coreUserService;
    // Supplies the group ids used as the membership gate by all three endpoints, and performs the
    // judging itself.
    @Resource
    JudgeGroupService judgeGroupService;

    /**
     * 审核记录分页
     * @param dto
     * @param tokenBean
     * @return
     */
    @GetMapping("/judge/record/page")
    public  ApiResp<List<JudgeRecordPageVo>> judgeRecordPage(@Valid JudgeRecordPageDTO dto , TokenBean tokenBean){

        //如果前端没传id，就去查询
        if (StrUtil.isEmpty(dto.getOperatorId())){
            // When no operator id is sent, it is resolved from the caller's user id, so the page
            // query always filters by an operator; e.g. operatorId "" with user id u1 becomes
            // getOperatorId(null, "u1").
            dto.setOperatorId(coreUserService.getOperatorId(null, tokenBean.getId()));
        }

        // The service fills this page object in place; the response reads its records and total
        // afterwards.
        Page<JudgeRecordPageVo> page =dto.pageObj();
        //用户id查询群组id
        List<String> groupIds=judgeGroupService.byUserIdSelGroup(tokenBean.getId());
        // CollUtil.isEmpty treats both null and an empty list as no groups, so either stops the
        // request before any query runs.
        if (CollUtil.isEmpty(groupIds)){
            throw new ApiException("您不是审核组成员");
        }
        judgeRecordService.judgeRecordPage(page,dto,groupIds);
        return  ApiResp.respOK(page.getRecords(), page.getTotal());
    }


    /**
     * 审核记录详情
     * @param dto 审核记录id
     * @param groupType 审核类型
     * @param tokenBean
     * @return
     */
    @GetMapping("/judge/record/detail")
    public ApiResp<JudgeRecordDetailVo> judgeRecordDetail(@Valid IdDTO dto,String groupType,TokenBean tokenBean){

        //用户id查询群组id
        List<String> groupIds=judgeGroupService.byUserIdSelGroup(tokenBean.getId());
        if (CollUtil.isEmpty(groupIds)){
            throw new ApiException("您不是审核组成员");
        }
        // groupType is a plain optional query parameter and is null when absent; it is passed
        // through unchanged with the group ids.
        return ApiResp.respOK(judgeRecordService.judgeRecordDetail(dto.getId(),groupType,groupIds));
    }

    // rollbackFor = Exception.class makes checked exceptions roll back too, so any failure inside
    // judgeRecord undoes its writes.
    @PostMapping("/judge")
    @ApiOperation("审核")
    @Transactional(rollbackFor = Exception.class)
    public ApiResp<String> judgeRecord(@Valid @RequestBody JudgeGroupRecordEditDTO dto, TokenBean tokenBean){
        // Here the group ids act only as a gate: judgeRecord receives the DTO and the caller's id,
        // not the list.
        List<String> groupIds=judgeGroupService.byUserIdSelGroup(tokenBean.getId());
        if (CollUtil.isEmpty(groupIds)){
            throw new ApiException("您没有审核权限，审核失败！");
        }

        //审核
        judgeGroupService.judgeRecord(dto,tokenBean.getId());
        return ApiResp.respOK("");
    }
}
