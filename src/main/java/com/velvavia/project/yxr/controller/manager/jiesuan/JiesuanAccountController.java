/*
 * Admin REST endpoints for settlement accounts: paged listing, add-or-edit, review and delete,
 * each handing off to YxrClearingAccountService. Listing and editing first fill a blank operator
 * id from the caller's token through CoreUserService, so the service always receives one. Review
 * checks its own precondition before the service is called. Every endpoint answers through
 * ApiResp, and list totals come from the page object the service filled.
 */
package com.velvavia.project.yxr.controller.manager.jiesuan;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.pojos.dto.AccountJudgeDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.AccountEditDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.AccountPageDTO;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingAccountPageVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingAccountService;
import com.velvavia.project.yxr.services.user.CoreUserService;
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
@RequestMapping("/manager/clearing")
@Api(tags = "结算管理")
@RoleAuthority(value = "account",group="jiesuan")
public class JiesuanAccountController {
    @Resource
    YxrClearingAccountService clearingAccountService;
    @Resource
    CoreUserService coreUserService;
    //结算账号列表
    @GetMapping("/account/page")
    @ApiOperation("结算账号列表")
    public ApiResp<List<ClearingAccountPageVo>> accountPage(AccountPageDTO dto, TokenBean tokenBean) {
        // StrUtil.isEmpty treats both null and "" as missing, so a blank operator id in the query
        // falls back to the operator looked up for the token's user id.
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            String operatorId = coreUserService.getOperatorId(null, tokenBean.getId());
            dto.setOperatorId(operatorId);
        }
        // The service writes rows and the total into this same Page instance, and the response
        // reads them back after the call.
        Page<ClearingAccountPageVo> page = dto.pageObj();
        clearingAccountService.accountPage(page, dto, tokenBean.getId());
        return ApiResp.respOK(page.getRecords(), page.getTotal());
    }

    @PostMapping("/account/edit")
    @ApiOperation("添加、编辑结算账号")
    public ApiResp<String> accountEdit(@RequestBody @Valid AccountEditDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(coreUserService.getOperatorId(null, userId));
        }
        clearingAccountService.edit(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/account/judge")
    @ApiOperation("审核结算账号")
    public ApiResp<String> accountJudge(@RequestBody @Valid AccountJudgeDTO dto, TokenBean tokenBean) {
        String userId = tokenBean.getId();
        // Approval (status "1") requires consent pictures. Throwing here stops before the service
        // call, so nothing is stored, while other statuses pass without pictures.
        if (Objects.equals(dto.getJudgeStatus(), "1") && StrUtil.isEmpty(dto.getJudgePics())) {
            throw new ApiException("请上传同意书图片");
        }
        clearingAccountService.accountJudge(dto, userId);
        return ApiResp.respOK("");
    }

    @PostMapping("/account/deleted")
    @ApiOperation("删除结算账号")
    public ApiResp<String> accountDel(@RequestBody @Valid IdDTO dto) {
        // Only the id from the body is used, and no token is read here.
        clearingAccountService.del(dto.getId());
        return ApiResp.respOK("");
    }
}
