/*
 * Mobile endpoints for the caller's customers: follow-up visit records, channel and customer
 * lists, adding a customer through a review flow, review history, clearing settlement settings and
 * unbinding a device. Most handlers resolve the caller's operator id from the TokenBean user id
 * through CoreUserService. They pass it to a service together with a Page, which the service fills
 * in place. customerSave runs field checks that depend on groupType and skips them all when status
 * is "-1". It then copies the smallest review group's size onto the record before saving.
 */
package com.velvavia.project.yxr.controller.app;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.role.RoleAuthority;
import com.velvavia.project.yxr.mapper.YxrDeviceEwmMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrDeviceEwm;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeGroup;
import com.velvavia.project.yxr.pojos.dto.ReturnRecordPageDTO;
import com.velvavia.project.yxr.pojos.dto.ReturnRecordSaveDTO;
import com.velvavia.project.yxr.pojos.dto.clearing.ClearingConfigPageDTO;
import com.velvavia.project.yxr.pojos.dto.customer.ChannelPageDTO;
import com.velvavia.project.yxr.pojos.dto.customer.CustomerPageDTO;
import com.velvavia.project.yxr.pojos.dto.device.UpDeviceStatusDTO;
import com.velvavia.project.yxr.pojos.dto.judge.JudgeRecordEditDTO;
import com.velvavia.project.yxr.pojos.vo.ReturnRecordPageVo;
import com.velvavia.project.yxr.pojos.vo.clearing.ClearingConfigPageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerPageVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeGroupRecordListVo;
import com.velvavia.project.yxr.services.AreaProvinceService;
import com.velvavia.project.yxr.services.JudgeRecordService;
import com.velvavia.project.yxr.services.YxrDeviceService;
import com.velvavia.project.yxr.services.YxrUserReturnRecordService;
import com.velvavia.project.yxr.services.clearing.YxrClearingConfigService;
import com.velvavia.project.yxr.services.judge.JudgeGroupService;
import com.velvavia.project.yxr.services.user.CoreUserService;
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
@RequestMapping("/app")
@Api(value = "移动端-我的客户")
@RoleAuthority(value="customer", group="customer", platform = "mini")
public class AppCustomerController {


    @Resource
    CoreUserService userService;

    @Resource
    JudgeRecordService judgeRecordService;

    @Resource
    YxrClearingConfigService clearingConfigService;

    @Resource
    AreaProvinceService areaProvinceService;

    @Resource
    YxrUserReturnRecordService yxrUserReturnRecordService;

    @Resource
    JudgeGroupService judgeGroupService;

    @Resource
    YxrDeviceService deviceService;

    @Resource
    YxrDeviceEwmMapper yxrDeviceEwmMapper;

    /**
     * 回访列表
     */
    @ApiOperation("回访列表")
    @GetMapping("/return/record/page")
    public ApiResp<List<ReturnRecordPageVo>> returnRecordPage(@Valid ReturnRecordPageDTO dto, TokenBean tokenBean){
        Page<ReturnRecordPageVo> page = dto.pageObj();
        // The operator id is always overwritten from the caller here, unlike returnRecordSave,
        // which keeps a value sent by the client.
        dto.setOperatorId(userService.getOperatorId(null, tokenBean.getId()));
        // The service fills page in place, and its records and total are read back below.
        yxrUserReturnRecordService.returnRecordPage(tokenBean.getId(),dto,page);

        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 添加回访
     */
    @ApiOperation("添加回访记录")
    @PostMapping("/return/record/save")
    public ApiResp<String> returnRecordSave(@Valid @RequestBody ReturnRecordSaveDTO dto, TokenBean tokenBean){
        if (StrUtil.isEmpty(dto.getOperatorId())) {
            dto.setOperatorId(userService.getOperatorId(null,tokenBean.getId()));
        }
        yxrUserReturnRecordService.returnRecordSave(dto,tokenBean.getId());

        // Sets the visited user's last_visit_time to the current time after the record is saved;
        // if the save throws, this update is not reached.
        userService.update(new UpdateWrapper<CoreUser>().eq("id",dto.getUserId()).set("last_visit_time",DateUtil.date()));

        return ApiResp.respOK("");
    }

    /**
     * 渠道方客户列表
     */
    @ApiOperation("渠道方列表")
    @GetMapping("/channel/page")
    public ApiResp<List<CustomerPageVo>> channelPage(@Valid ChannelPageDTO dto, TokenBean tokenBean){
        Page<CustomerPageVo> page = dto.pageObj();

        // Here the operator id goes to the service as its own argument rather than being set on
        // the DTO.
        String operatorId = userService.getOperatorId(null,tokenBean.getId());

        userService.channelPage(tokenBean.getId(),dto,page,operatorId);

        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 我的客户列表
     */
    @ApiOperation("我的客户列表")
    @GetMapping("/customer/page")
    public ApiResp<List<CustomerPageVo>> customerPage(@Valid CustomerPageDTO dto, TokenBean tokenBean){
        Page<CustomerPageVo> page = dto.pageObj();

        String operatorId = userService.getOperatorId(null,tokenBean.getId());

        userService.customerPage(tokenBean.getId(),dto,page,operatorId);

        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    /**
     * 撤回客户
     */
    @ApiOperation("撤回客户")
    @PostMapping("/customer/up")
    public ApiResp<String> customerUp(@Valid @RequestBody IdDTO dto, TokenBean tokenBean){
        // Only the record id reaches customerUp; the caller's token is not passed on.
        judgeRecordService.customerUp(dto.getId());

        return ApiResp.respOK("");
    }

    /**
     * 添加我的客户
     */
    @ApiOperation("添加我的客户")
    @PostMapping("/customer/save")
    public ApiResp<String> customerSave(@Valid @RequestBody JudgeRecordEditDTO dto, TokenBean tokenBean){

        // Any operator id sent by the client is replaced by the one resolved from the caller.
        String operatorId = userService.getOperatorId(null, tokenBean.getId());
        dto.setOperatorId(operatorId);

        // Status "-1" skips this check and every group-specific check below, e.g. groupType
        // "device" with status "-1" goes straight to the review group lookup. apiTrue is given the
        // failing condition together with its message.
        if (!StrUtil.equals(dto.getStatus(), "-1")) {
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getDetailAddress()), "详细地址不能为空");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getAddress()), "省市区不能为空");
        }

        // 校验
        if (Objects.equals(dto.getGroupType(), "station") && !StrUtil.equals(dto.getStatus(), "-1") ) {
            // A station needs an organisation id and a type, and the message treats an empty orgId
            // as an owner not yet approved.
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getOrgId()), "当前业主还未审核通过，不能添加站点");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getType()), "站点类型不能为空");
        }

        // A device needs a station id, a model type and a data record source.
        if (Objects.equals(dto.getGroupType(), "device") && !StrUtil.equals(dto.getStatus(), "-1") ) {
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getStationId()), "当前站点还未审核通过，不能添加设备");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getType()), "设备型号不能为空");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getDataRecordSource()), "设备类型不能为空");
            if (!Objects.equals(dto.getDataRecordSource(), "2")) {
                if (dto.getType() == null) {
                    throw new ApiException("设备机型不能为空！");
                }
            }
        }

        // An organisation also needs licence and contract images. addSsq is then called with the
        // address before the name and phone checks below, so it has already run when those checks
        // reject the request.
        if (Objects.equals(dto.getGroupType(), "org") && !StrUtil.equals(dto.getStatus(), "-1")) {
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getLicenseImg()), "营业执照图片不能为空！");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getContractImg()), "合同图片不能为空！");

            // 添加省市区
            areaProvinceService.addSsq(dto.getAddress());
        }

        // Both org and oldOrg need a name and a phone, and the phone must not already be in use.
        if ((Objects.equals(dto.getGroupType(), "org") || Objects.equals(dto.getGroupType(), "oldOrg")) && !StrUtil.equals(dto.getStatus(), "-1")) {
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getName()),"名称不能为空！");
            ValidatorTrue.apiTrue(StrUtil.isEmpty(dto.getPhone()),"手机号不能为空！");

            //查找手机号是否已存在
            CoreUser user = userService.selNo(dto.getPhone(), dto.getId());
            // selNo was given the phone and this record's id, and any non-null result rejects the
            // request.
            ValidatorTrue.apiTrue(user != null, "当前手机号已存在，请更换手机号再试！");
        }

        // The group from selMinOne supplies the review size, stored as text, so size 3 becomes
        // "3"; a null result would throw a NullPointerException here.
        YxrJudgeGroup yxrJudgeGroup = judgeGroupService.selMinOne();
        dto.setJudgeSize(String.valueOf(yxrJudgeGroup.getSize()));

        judgeRecordService.saveJudgeRecord(dto,tokenBean.getId());

        return ApiResp.respOK("");
    }

    @GetMapping("/clearing/config/page")
    @ApiOperation("结算配置列表")
    public ApiResp<List<ClearingConfigPageVo>> page(ClearingConfigPageDTO dto, TokenBean tokenBean){

        // The operator id is set on the DTO before paging so that it reaches clearingConfigPage.
        String operatorId = userService.getOperatorId(null, tokenBean.getId());
        dto.setOperatorId(operatorId);

        Page<ClearingConfigPageVo> page = dto.pageObj();
        clearingConfigService.clearingConfigPage(page,dto,tokenBean.getId());
        return ApiResp.respOK(page.getRecords(),page.getTotal());
    }

    @GetMapping("/customer/judge/list")
    @ApiOperation("审核流程详情")
    public ApiResp<List<JudgeGroupRecordListVo>> customerJudgeList(@Valid IdDTO dto, TokenBean tokenBean){
        // Returns the whole review history for one customer id, with no paging.
        return ApiResp.respOK(userService.customerJudgeList(dto.getId()));
    }

    @PostMapping("/device/upStatus")
    @ApiOperation("解绑设备")
    public ApiResp<String> upStatus(@RequestBody @Valid IdDTO dto){
        UpDeviceStatusDTO upDeviceStatusDTO = new UpDeviceStatusDTO();
        upDeviceStatusDTO.setId(dto.getId());
        // Status "2" is the value this unbind endpoint writes for the device.
        upDeviceStatusDTO.setStatus("2");
        deviceService.upStatus(upDeviceStatusDTO);
        // The device is reloaded after the status change to get its operator id and uid; an
        // unknown id gives null and fails on the next line.
        YxrDevice byId = deviceService.getById(dto.getId());
        // With a null entity, MyBatis-Plus applies only the set clauses: rows with is_deleted 0
        // and status 1 for this operator and uid get status 0.
        yxrDeviceEwmMapper.update(null, new UpdateWrapper<YxrDeviceEwm>()
                .set("status",0).eq("is_deleted", 0)
                .eq("operator_id",byId.getOperatorId())
                .eq("status",1)
                .eq("uid", byId.getUid()));

        return ApiResp.respOK("");
    }


}
