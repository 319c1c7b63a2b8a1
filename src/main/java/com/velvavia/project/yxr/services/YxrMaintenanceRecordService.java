/*
 * Serves maintenance records: paged lists for the app, the admin list and a visual view, a
 * spreadsheet export, a spreadsheet import, cancelling a pending record and stamping a work start
 * time. The list and export methods each build a TQueryWrapper on the aliases "ymr" (records),
 * "yd", "ys", "cu" and "ydcu" and hand it to the mapper, which fills the caller's Page. Status
 * codes are 0 pending, 1 done, 2 not done and 3 withdrawn; type 0 is routine care and 1 is repair.
 * The import, maintenanceUp and the export all use these same codes.
 */
package com.velvavia.project.yxr.services;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ValidateException;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.YxrMaintenanceRecordMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrMaintenanceRecord;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.ImportMaintenanceRecordDTO;
import com.velvavia.project.yxr.pojos.dto.maintenance.MaintenancePageDTO;
import com.velvavia.project.yxr.pojos.vo.export.ExportMaintenanceListVo;
import com.velvavia.project.yxr.pojos.vo.export.ExportMaintenanceRecordDTO;
import com.velvavia.project.yxr.pojos.vo.maintenance.MaintenanceRecordPageVo;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.project.yxr.utils.EnumValueUtil;
import com.velvavia.project.yxr.utils.ImportMaintenanceRecordListener;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Inherits getById, updateById and saveOrUpdateBatch from ServiceImpl, so the methods below work
 * on the maintenance record table directly.
 */
@Service
public class YxrMaintenanceRecordService extends ServiceImpl<YxrMaintenanceRecordMapper, YxrMaintenanceRecord> {

    /**
     * Gives the import a progress entry whose id goes back to the caller.
     */
    @Resource
    CoreLogService coreLogService;

    /**
     * Used by the import to resolve station names and device numbers within one operator.
     */
    @Resource
    YxrDeviceService deviceService;

    /**
     * Used by the import to find a user with the "maintenance" role by name.
     */
    @Resource
    CoreUserService coreUserService;

    /**
     * 分页查询获取维修记录
     * @param page
     * @param dto
     */
    public void appRecordPage(Page<MaintenanceRecordPageVo> page, MaintenancePageDTO dto,String userId,String roleId){
        TQueryWrapper<YxrMaintenanceRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ymr.is_deleted", 0);
        wrapper.eqNotEmpty("ymr.status",dto.getStatus());
        wrapper.eqNotEmptyLike("ymr.create_time",dto.getMonth());
        // A given originalId selects a whole chain: the record with that id plus every record
        // whose original_id points to it, leaving out pending (0) and withdrawn (3) ones.
        if(StrUtil.isNotEmpty(dto.getOriginalId()))
        {
            wrapper.and(q-> q.eq("ymr.original_id", dto.getOriginalId()).or().eq("ymr.id", dto.getOriginalId()));
            wrapper.notIn("ymr.status",0,3);
        }else
        {
            // With no originalId only top-level records are listed, and both NULL and empty
            // original_id count as top-level.
            wrapper.and(q->q.isNull("ymr.original_id").or().eq("ymr.original_id",""));
        }
        // This visibility group is wrapped in and(), so its ORs stay in one bracket and do not
        // loosen the other filters. The user always sees records linked through ydcu. With a
        // deviceId the user also sees records they created, and roles other than maintenance,
        // workers and driver also see records whose role-specific column, named by
        // EnumValueUtil.byRoleIdGetId, holds their id.
        wrapper.and(q->
        {
            q.eq("ydcu.user_id",userId);
            if(StrUtil.isNotEmpty(dto.getDeviceId()))
            {
                q.or().eq("ymr.create_id",userId);
            }
            if(!Objects.equals(roleId,"maintenance")&&!"workers".equals(roleId)&&!Objects.equals(roleId, "driver") && StrUtil.isNotEmpty(dto.getDeviceId())) {
                q.or().eq("ymr." + EnumValueUtil.byRoleIdGetId(roleId), userId);
            }
        });
        wrapper.eqNotEmpty("ymr.operator_id",dto.getOperatorId());
        wrapper.eqNotEmpty("ymr.id",dto.getId());
        wrapper.eqNotEmpty("ymr.device_uid",dto.getDeviceUid());
        // deviceId may be either the device number or the device's primary key, so both columns
        // are tried.
        if(StrUtil.isNotEmpty(dto.getDeviceId())){
            wrapper.and(q->
            {
                q.eq("ymr.device_uid",dto.getDeviceId()).or().eq("ymr.device_id",dto.getDeviceId());
            });
        }
        wrapper.eqNotEmptyLike("yd.address",dto.getAddress());
        dto.likeColumns(wrapper,"ymr.device_uid","cu.name","ymr.phone");
        wrapper.orderByDesc("ymr.create_time");
        // Grouping by record id keeps one row per record when the joins return several matches.
        wrapper.groupBy("ymr.id");
        // userId goes to the mapper as well as into the wrapper.
        this.getBaseMapper().appRecordPage(page,wrapper,userId);
    }

    /**
     * 分页查询获取维修记录
     */
    public void recordPage(Page<MaintenanceRecordPageVo> page, MaintenancePageDTO dto,String userId){
        TQueryWrapper<YxrMaintenanceRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ymr.is_deleted", 0);
        // Same top-level rule as the app list: without originalId, records that have an original
        // are hidden.
        if(StrUtil.isEmpty(dto.getOriginalId())){
            wrapper.and(q->q.isNull("ymr.original_id").or().eq("ymr.original_id",""));
        }
        wrapper.notEmptyBetween("ymr.maintenance_time",dto.getStartTime(),dto.getEndTime());
        wrapper.eqNotEmpty("ymr.status",dto.getStatus());
        wrapper.eqNotEmpty("ymr.type",dto.getType());
        // Unlike the app list there is no per-user visibility group here, so only the filters in
        // the dto narrow the result.
        if(StrUtil.isNotEmpty(dto.getOriginalId()))
        {
            wrapper.and(q-> q.eq("ymr.original_id", dto.getOriginalId()).or().eq("ymr.id", dto.getOriginalId()));
            wrapper.notIn("ymr.status",0,3);
        }
        wrapper.eqNotEmpty("ymr.maintenance_id",dto.getMaintenanceId());

        wrapper.eqNotEmpty("ymr.operator_id",dto.getOperatorId());
        wrapper.eqNotEmpty("ymr.org_id",dto.getOrgId());
        wrapper.eqNotEmpty("ys.id",dto.getStationId());
        wrapper.eqNotEmpty("ymr.id",dto.getId());
        wrapper.eqNotEmpty("ymr.device_uid",dto.getDeviceUid());
        if(StrUtil.isNotEmpty(dto.getDeviceId())){
            wrapper.and(q->
            {
                q.eq("ymr.device_uid",dto.getDeviceId()).or().eq("ymr.device_id",dto.getDeviceId());
            });
        }
        wrapper.eqNotEmptyLike("yd.address",dto.getAddress());
        dto.likeColumns(wrapper,"ymr.device_uid","cu.name","ymr.phone");
        wrapper.orderByDesc("ymr.maintenance_time");
        // Sorted by maintenance_time, not by create_time as the app list is.
        this.getBaseMapper().recordPage(page,wrapper,userId);
    }

    /**
     * Lighter list for the visual view: no top-level rule, originalId is only matched through
     * eqNotEmpty, and an empty userId is passed to the shared recordPage mapper query.
     */
    public void visualRecordPage(Page<MaintenanceRecordPageVo> page, MaintenancePageDTO dto) {
        TQueryWrapper<YxrMaintenanceRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ymr.is_deleted", 0);
        wrapper.eqNotEmptyLike("yd.address", dto.getAddress());
        wrapper.eqNotEmpty("ymr.status", dto.getStatus());
        wrapper.eqNotEmpty("ymr.original_id", dto.getOriginalId());
        wrapper.eqNotEmpty("ymr.operator_id", dto.getOperatorId());
        dto.likeColumns(wrapper, "ymr.device_uid", "cu.name", "ymr.phone");
        wrapper.orderByDesc("ymr.maintenance_time");
        this.getBaseMapper().recordPage(page, wrapper, "");
    }

    /**
     * Withdraws a record by setting status 3, and only the creator may do so. A missing record,
     * another user's record or any status other than 0 raises an ApiException and nothing is
     * saved.
     */
    public void maintenanceUp(String id, String userId) {
        YxrMaintenanceRecord byId = getById(id);
        ValidatorTrue.apiTrue(byId == null, "维修记录不存在");
        if(!StrUtil.equals(byId.getCreateId(),userId))
        {
            throw new ApiException("只能撤销自己发起的清运记录");
        }
        // Only pending records (0) can be withdrawn, so done, not-done or already withdrawn
        // records stay as they are.
        if(byId.getStatus()!=0)
        {
            throw new ApiException("撤销失败，只有待维修的记录可撤销！");
        }
        byId.setStatus(3);
        updateById(byId);
    }

    /**
     * Runs the same filters as recordPage, except that originalId is matched only against
     * original_id. It then turns the code columns into text labels and writes an xls file,
     * returning its HTTP path.
     */
    public String maintenanceRecordExport(Page<MaintenanceRecordPageVo> page, MaintenancePageDTO dto,String userId){
        // A negative page size turns off MyBatis-Plus paging, so every matching row is exported,
        // not just one page.
        page.setSize(-1);
        TQueryWrapper<YxrMaintenanceRecord> wrapper = new TQueryWrapper<>();
        wrapper.eq("ymr.is_deleted", 0);
        if(StrUtil.isEmpty(dto.getOriginalId())){
            wrapper.and(q->q.isNull("ymr.original_id").or().eq("ymr.original_id",""));
        }
        wrapper.notEmptyBetween("ymr.maintenance_time",dto.getStartTime(),dto.getEndTime());
        wrapper.eqNotEmpty("ymr.status",dto.getStatus());
        wrapper.eqNotEmpty("ymr.type",dto.getType());
        wrapper.eqNotEmpty("ymr.original_id",dto.getOriginalId());
        wrapper.eqNotEmpty("ymr.maintenance_id",dto.getMaintenanceId());
        wrapper.eqNotEmpty("ymr.operator_id",dto.getOperatorId());
        wrapper.eqNotEmpty("ymr.org_id",dto.getOrgId());
        wrapper.eqNotEmpty("ys.id",dto.getStationId());
        wrapper.eqNotEmpty("ymr.id",dto.getId());
        wrapper.eqNotEmpty("ymr.device_uid",dto.getDeviceUid());
        if(StrUtil.isNotEmpty(dto.getDeviceId())){
            wrapper.and(q->
            {
                q.eq("ymr.device_uid",dto.getDeviceId()).or().eq("ymr.device_id",dto.getDeviceId());
            });
        }
        wrapper.eqNotEmptyLike("yd.address",dto.getAddress());
        dto.likeColumns(wrapper,"ymr.device_uid","cu.name","ymr.phone");
        wrapper.orderByDesc("ymr.maintenance_time");
        this.getBaseMapper().recordPage(page,wrapper,userId);
        List<ExportMaintenanceListVo> list = new LinkedList<>();
        // The mapper returns status and type as strings. Each code is replaced by its label, and
        // any code outside 0–3 becomes "未知状态".
        for (MaintenanceRecordPageVo record : page.getRecords())
        {
            if(Objects.equals(record.getStatus(),"0")){
                record.setStatus("待维修");
            }else if(Objects.equals(record.getStatus(),"1")){
                record.setStatus("检修完成");
            }else if(Objects.equals(record.getStatus(),"2")){
                record.setStatus("检修未完成");
            }else if(Objects.equals(record.getStatus(),"3")){
                record.setStatus("已撤回");
            }else{
                record.setStatus("未知状态");
            }

            // Only "0" and "1" are known types, and any other value is exported as "未知类型".
            if(Objects.equals(record.getType(),"0")){
                record.setType("日常保养");
            }else if(Objects.equals(record.getType(),"1")){
                record.setType("设备维修");
            }else{
                record.setType("未知类型");
            }

            list.add(BeanUtil.copyProperties(record, ExportMaintenanceListVo.class));
        }
        FileUploadPath fileUploadPath = FileUploadPath.random("xls");
        // Columns are 24 wide; the head row is 24 high and content rows 20. The list is written to
        // a fresh random .xls path.
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath(), ExportMaintenanceListVo.class)
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(24))
                .registerWriteHandler(new CustomCellWriteHandler())
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 24, (short) 20))
                .sheet("维修记录表")
                .doWrite(list);
        return fileUploadPath.getHttpPath();
    }

    /**
     * 导入设备维修单
     * @param dto
     * @return
     */
    public String importRecord(ImportDTO dto){
        // Holds the process id set inside the read callback, and an AtomicReference is needed
        // because a lambda cannot assign a local. If the listener calls back more than once, the
        // last id set is the one returned, and it stays "" if it never calls back.
        AtomicReference<String> processId = new AtomicReference<>("");
        List<ExportMaintenanceRecordDTO> exportMaintenanceRecordDTOS = new ArrayList<>();
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        // Two header rows are skipped on the first sheet. Rows that fail validation in any batch
        // are gathered in the same exportMaintenanceRecordDTOS list.
        EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportMaintenanceRecordDTO.class, new ImportMaintenanceRecordListener(rows -> {
            processId.set(importRecordSave(exportMaintenanceRecordDTOS,CollUtil.newArrayList(rows),dto.getOperatorId()));
        })).sheet().headRowNumber(2).doRead();
        return processId.get();
    }

    /**
     * Registers a logged process over the rows through coreLogService.addProcess and returns its
     * id. The consumer's batchHandler checks and saves rows, and getResultFile reports the rows
     * that failed.
     */
    private String importRecordSave(List<ExportMaintenanceRecordDTO> exportMaintenanceRecordDTOS, ArrayList<ImportMaintenanceRecordDTO> recordRows, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入维修记录", recordRows, new ProcessImportConsumer<ImportMaintenanceRecordDTO>() {
            @Override
            public int batchHandler(List<ImportMaintenanceRecordDTO> list) {
                List<YxrMaintenanceRecord> maintenanceRecords = new ArrayList<>();
                // A row that fails a check is copied into the error list with its message and
                // skipped, so one bad row does not stop the batch.
                for (ImportMaintenanceRecordDTO dto : list)
                {
                    YxrStation yxrStation = null;
                    CoreUser user = null;
                    YxrDevice byUid = null;
                    int type = 0;
                    int status = 0;
                    try
                    {
                        // Hutool's validateNotEmpty throws ValidateException, which the outer
                        // catch turns into an error row with that message.
                        Validator.validateNotEmpty(dto.getName(),"站点名称不能为空");
                        Validator.validateNotEmpty(dto.getUid(),"设备编号不能为空");
                        Validator.validateNotEmpty(dto.getType(),"维修类型不能为空");
                        Validator.validateNotEmpty(dto.getMaintenanceName(),"维修工名称不能为空");
                        Validator.validateNotEmpty(dto.getStatus(),"维修状态不能为空");
                        Validator.validateNotEmpty(dto.getTime(),"维修时间不能为空");
                        // Station and device are looked up within the importing operator. The
                        // station only has to exist; the record takes its org, operator, address
                        // and device from the device.
                        yxrStation = deviceService.getYxrStationService().byNameOne(dto.getName(), operatorId);
                        ValidatorTrue.validateTrue(yxrStation==null,"当前运营下，未找到该站点，请检查站点是否存在！");
                        byUid = deviceService.getByUid(dto.getUid(), operatorId);
                        ValidatorTrue.validateTrue(byUid==null,"根据设备编号未找到设备，请检查设备编号是否正确！");
                        // The lookup above is already scoped to the operator, and this check also
                        // rejects a device whose operatorId differs.
                        ValidatorTrue.validateTrue(!StrUtil.equals(byUid.getOperatorId(),operatorId),"该编号不属于当前运营！");
                        user = coreUserService.getOneByColumnAndRole("name",dto.getMaintenanceName(),"maintenance",operatorId);
                        ValidatorTrue.validateTrue(user==null,"当前运营下，未找到该维修工！");
                        // Type text maps to a code: "设备维修" gives 1 and "日常保养" keeps the default 0.
                        ValidatorTrue.validateTrue(!StrUtil.equals(dto.getType(),"日常保养") && !StrUtil.equals(dto.getType(),"设备维修"),"维修类型只能是日常保养或设备维修");
                        if(StrUtil.equals(dto.getType(),"设备维修")){
                            type=1;
                        }
                        // Status text maps to the codes the export uses: "待维修" stays 0, "检修完成" 1,
                        // "检修未完成" 2, "已撤回" 3.
                        ValidatorTrue.validateTrue(!StrUtil.equals(dto.getStatus(),"待维修") && !StrUtil.equals(dto.getStatus(),"已撤回") && !StrUtil.equals(dto.getStatus(),"检修完成") && !StrUtil.equals(dto.getStatus(),"检修未完成"),"维修状态只能是以下几种：待维修、检修完成、检修未完成、已撤回");
                        if(StrUtil.equals(dto.getStatus(),"检修完成")){
                            status=1;
                        }
                        if(StrUtil.equals(dto.getStatus(),"检修未完成")){
                            status=2;
                        }
                        if(StrUtil.equals(dto.getStatus(),"已撤回")){
                            status=3;
                        }
                        // A time Hutool cannot parse throws a non-ValidateException, so it gets
                        // its own catch and a format hint as its error remark.
                        try
                        {
                            DateUtil.parse(dto.getTime());
                        }catch (Exception e)
                        {
                            ExportMaintenanceRecordDTO exportMaintenanceRecordDTO = BeanUtil.copyProperties(dto, ExportMaintenanceRecordDTO.class);
                            exportMaintenanceRecordDTO.setErrorRemark("请检查时间格式是否正确，例：1900-01-01 00:00:00");
                            exportMaintenanceRecordDTOS.add(exportMaintenanceRecordDTO);
                            continue;
                        }
                    }catch (ValidateException e)
                    {
                        // Every validation failure lands here with the failing check's message as
                        // its error remark.
                        ExportMaintenanceRecordDTO exportMaintenanceRecordDTO = BeanUtil.copyProperties(dto, ExportMaintenanceRecordDTO.class);
                        exportMaintenanceRecordDTO.setErrorRemark(e.getMessage());
                        exportMaintenanceRecordDTOS.add(exportMaintenanceRecordDTO);
                        continue;
                    }
                    // Built only from rows that passed every check.
                    YxrMaintenanceRecord yxrMaintenanceRecord = new YxrMaintenanceRecord();
                    yxrMaintenanceRecord.setOrgId(byUid.getOrgId());
                    yxrMaintenanceRecord.setMaintenanceId(user.getId());
                    yxrMaintenanceRecord.setOperatorId(byUid.getOperatorId());
                    yxrMaintenanceRecord.setType(type);
                    yxrMaintenanceRecord.setStatus(status);
                    yxrMaintenanceRecord.setAddress(byUid.getAddress());
                    yxrMaintenanceRecord.setContent(dto.getRemark());
                    yxrMaintenanceRecord.setDeviceId(byUid.getId());
                    yxrMaintenanceRecord.setDeviceUid(byUid.getUid());
                    yxrMaintenanceRecord.setPhone(user.getPhone());
                    // The time is parsed, formatted to "yyyy-MM-dd HH:mm:ss" and parsed again, so
                    // any part below seconds is dropped.
                    yxrMaintenanceRecord.setMaintenanceTime(DateUtil.parseDateTime(DateUtil.formatDateTime(DateUtil.parse(dto.getTime()))));
                    maintenanceRecords.add(yxrMaintenanceRecord);
                }
                // Only the valid rows are written, and their count is the batch's handled number.
                // An all-invalid batch writes an empty list and returns 0.
                saveOrUpdateBatch(maintenanceRecords);
                return maintenanceRecords.size();
            }

            @Override
            public String getResultFile() {
                // With no failed rows no file is made and "" is returned. Otherwise the failed
                // rows and their remarks go to a new xls with one "导入异常表" sheet.
                if (exportMaintenanceRecordDTOS.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportMaintenanceRecordDTO.class)
                        .registerWriteHandler(new CustomCellWriteHandler())
                        .sheet("导入异常表").doWrite(exportMaintenanceRecordDTOS);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 记录维修开始时间，返回格式化后的时间
     */
    public String deviceMaintenanceStart(IdDTO dto){
        // Captured once, so the stored start time and the returned text are the same instant.
        DateTime date = DateUtil.date();
        YxrMaintenanceRecord byId = getById(dto.getId());
        // An unknown id changes nothing and returns "". Otherwise it returns the time as
        // "yyyy-MM-dd HH:mm:ss".
        if(byId!=null)
        {
            byId.setStartTime(date);
            updateById(byId);
            return DateUtil.formatDateTime(date);
        }
        return "";
    }

}
