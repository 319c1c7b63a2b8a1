/*
 * Imports users, devices and clearing orders from uploaded Excel sheets into the database. Each
 * public entry point reads the first sheet with EasyExcel, skipping two header rows, and passes
 * the parsed rows to a private save method. That method registers a process through
 * CoreLogService.addProcess with a ProcessImportConsumer. The consumer's batchHandler validates
 * each row, saves the accepted rows as entities in one batch call, and copies each rejected row
 * into an export list with an error remark. getResultFile writes that list to a new xls file and
 * returns its HTTP path. The error list is created by the entry point and captured by the
 * consumer, so it spans every batch of one import, and the entry points return the id of the
 * process record.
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
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.project.yxr.pojos.dao.CoreAreaCity;
import com.velvavia.project.yxr.pojos.dao.CoreAreaDistrict;
import com.velvavia.project.yxr.pojos.dao.CoreAreaProvince;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrClearingOrder;
import com.velvavia.project.yxr.pojos.dao.YxrDevice;
import com.velvavia.project.yxr.pojos.dao.YxrStation;
import com.velvavia.project.yxr.pojos.dto.ImportDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportChannelDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportClearingOrderDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportDeviceDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportDriverDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportMaintenanceDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportOperatorDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportOrgDTO;
import com.velvavia.project.yxr.pojos.dto.importDTO.ImportWorkersDTO;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportChannelVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportClearingOrderVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportDeviceVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportDriverVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportMaintenanceVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportOperatorVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportOrgVo;
import com.velvavia.project.yxr.pojos.vo.exportVo.ExportWorkersVo;
import com.velvavia.project.yxr.services.clearing.YxrClearingOrderService;
import com.velvavia.project.yxr.services.user.CoreUserService;
import com.velvavia.project.yxr.utils.CustomCellWriteHandler;
import com.velvavia.project.yxr.utils.EncryptConfigUtil;
import com.velvavia.project.yxr.utils.EnumValueUtil;
import com.velvavia.project.yxr.utils.ImportChannelListener;
import com.velvavia.project.yxr.utils.ImportClearingOrderListener;
import com.velvavia.project.yxr.utils.ImportDeviceListener;
import com.velvavia.project.yxr.utils.ImportDriverListener;
import com.velvavia.project.yxr.utils.ImportMaintenanceListener;
import com.velvavia.project.yxr.utils.ImportOperatorListener;
import com.velvavia.project.yxr.utils.ImportOrgListener;
import com.velvavia.project.yxr.utils.ImportWorkersListener;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.web.pojos.dao.CoreConfigEnum;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreConfigService;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import static com.velvavia.project.yxr.utils.ValidatorTrue.validateTrue;

@Service
public class ImportService {

    /**
     * Used for every user lookup (by id, by phone, by name within an operator and role) and for
     * batch-saving imported users.
     */
    @Resource
    CoreUserService userService;

    /**
     * Creates the process record that drives each batch import; the public import methods return
     * that record's id.
     */
    @Resource
    CoreLogService coreLogService;

    /**
     * Resolves the province, city and district parts of an address in importUserNotEmpty.
     */
    @Resource
    AreaProvinceService areaProvinceService;

    /**
     * Hashes non-empty passwords in addUser.
     */
    @Resource
    EncryptConfigUtil encryptConfigUtil;

    /**
     * Looks devices up by uid within an operator and batch-saves imported devices.
     */
    @Resource
    YxrDeviceService yxrDeviceService;

    /**
     * Its enum mapper turns a device type name into a configured device_type entry.
     */
    @Resource
    CoreConfigService configService;

    /**
     * Supplies a fresh order number for each row and batch-saves imported clearing orders.
     */
    @Resource
    YxrClearingOrderService clearingOrderService;

    /**
     * Finds the station named in a device row, scoped to the operator.
     */
    @Resource
    YxrStationService stationService;

    /**
     * Imports users of whichever roles the dto type selects, always from the same uploaded file.
     * The role checks are independent ifs, not else-ifs, so a type that passes several checks
     * reads the file once per role, each time with its own DTO class and listener. Every branch
     * takes the operator id from the dto except the operator branch, which passes an empty string.
     */
    public String importUser(ImportDTO dto, String userId) {
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        // A holder is needed because the listener lambdas can only capture an effectively final
        // variable yet must hand a value back. If a listener delivers rows in more than one call,
        // each call starts a new process and only the last id survives.
        AtomicReference<String> processId = new AtomicReference<>("");

        //运营商
        if (EnumValueUtil.byRoleIdOperatorTrue(dto.getType())) {
            // Created outside the listener lambda so that rejected rows from every delivery of
            // this read end up in one list.
            List<ExportOperatorVo> exportOperatorVos = new ArrayList<>();
            // headRowNumber(2) makes EasyExcel treat the first two rows as headers, so data starts
            // on the third row of the first sheet; the same setting is used by every read in this
            // class.
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportOperatorDTO.class, new ImportOperatorListener(rows -> {
                // CollUtil.newArrayList wraps the delivered rows in a new ArrayList, which becomes
                // the process data handed to addProcess.
                processId.set(importOperatorUserSave(exportOperatorVos, CollUtil.newArrayList(rows), ""));
            })).sheet().headRowNumber(2).doRead();
        }

        //渠道商
        if (EnumValueUtil.byRoleIdChannelTrue(dto.getType())) {
            List<ExportChannelVo> exportChannelVos = new ArrayList<>();
            // Channel users are scoped to the operator given in the dto, and name uniqueness is
            // checked within that operator.
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportChannelDTO.class, new ImportChannelListener(rows -> {
                processId.set(importChannelUserSave(exportChannelVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
            })).sheet().headRowNumber(2).doRead();
        }

        //业主
        if (EnumValueUtil.byRoleIdOrgTrue(dto.getType())) {
            List<ExportOrgVo> exportOrgVos = new ArrayList<>();
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportOrgDTO.class, new ImportOrgListener(rows -> {
                processId.set(importOrgUserSave(exportOrgVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
            })).sheet().headRowNumber(2).doRead();
        }

        //员工
        if (EnumValueUtil.byRoleIdWorkersTrue(dto.getType())) {
            List<ExportWorkersVo> exportWorkersVos = new ArrayList<>();
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportWorkersDTO.class, new ImportWorkersListener(rows -> {
                processId.set(importWorkersUserSave(exportWorkersVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
            })).sheet().headRowNumber(2).doRead();
        }

        //司机
        if (EnumValueUtil.byRoleIdDriverTrue(dto.getType())) {
            List<ExportDriverVo> exportDriverVos = new ArrayList<>();
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportDriverDTO.class, new ImportDriverListener(rows -> {
                processId.set(importDriverUserSave(exportDriverVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
            })).sheet().headRowNumber(2).doRead();
        }

        //维保人员
        if (EnumValueUtil.byRoleIdMaintenanceTrue(dto.getType())) {
            List<ExportMaintenanceVo> exportMaintenanceVos = new ArrayList<>();
            EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportMaintenanceDTO.class, new ImportMaintenanceListener(rows -> {
                processId.set(importMaintenanceUserSave(exportMaintenanceVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
            })).sheet().headRowNumber(2).doRead();
        }

        // Empty string when the dto type matched none of the role checks.
        return processId.get();
    }

    /**
     * Registers a process for maintenance staff. The anonymous consumer's batchHandler turns rows
     * into CoreUser entries with role maintenance, and its getResultFile reports the rejected
     * rows; the returned process id is what importUser hands back.
     */
    private String importMaintenanceUserSave(List<ExportMaintenanceVo> exportMaintenanceVos, ArrayList<ImportMaintenanceDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入维保人员", arrayList, new ProcessImportConsumer<ImportMaintenanceDTO>() {

            @Override
            public int batchHandler(List<ImportMaintenanceDTO> list) {
                List<CoreUser> users = new ArrayList<>();
                for (ImportMaintenanceDTO dto : list) {
                    // Defaults to 1. Only the value 外部 switches it to 0, and an empty category
                    // also keeps 1.
                    int type = 1;
                    try {
                        // The operator is fetched again for every row, so a missing operator
                        // rejects each row with the same message rather than aborting the batch.
                        CoreUser byId = userService.getById(operatorId);
                        validateTrue(byId == null, "运营商不存在");

                        Validator.validateNotEmpty(dto.getName(), "员工名称不能为空");
                        Validator.validateNotEmpty(dto.getPhone(), "联系方式不能为空");

                        // Rejects a non-empty category other than 内部 or 外部; an empty category
                        // passes this check.
                        ValidatorTrue.validateTrue(StrUtil.isNotEmpty(dto.getType()) && !StrUtil.equals(dto.getType(), "内部") && !StrUtil.equals(dto.getType(), "外部"), "所属类别只能填入：内部或外部");
                        if (StrUtil.isNotEmpty(dto.getType()) && StrUtil.equals(dto.getType(), "外部")){
                            type = 0;
                        }

                        // The name must be unique among maintenance users of this operator, as
                        // found among stored users.
                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "maintenance");
                        validateTrue(sameNameUser != null, "维修工姓名已存在");

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        // A phone is rejected if any stored user already has it, whatever the
                        // role, or if an earlier row of this same batch queued it. For example,
                        // when two rows share one phone in one batch, the first is kept and the
                        // second is rejected.
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        // BeanUtil copies same-named properties from the row into the export view,
                        // and the ValidateException message becomes the error remark shown in the
                        // result sheet.
                        ExportMaintenanceVo exportMaintenanceVo = BeanUtil.copyProperties(dto, ExportMaintenanceVo.class);
                        exportMaintenanceVo.setErrorRemark(e.getMessage());
                        exportMaintenanceVos.add(exportMaintenanceVo);
                        continue;
                    }

                    // Reached only when every check passed; no password is set, and the company
                    // column is kept.
                    addUser(users, "", dto.getPhone(), dto.getName(), "", "", "maintenance", type, dto.getCompany(), operatorId, "");
                }
                // All accepted rows of this batch are saved in one call, so the returned count
                // excludes rejected rows.
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                // No file is written when nothing was rejected, and the empty string signals that
                // to the caller.
                if (exportMaintenanceVos.isEmpty()) {
                    return "";
                }
                // FileUploadPath.random gives a fresh xls location; the sheet is written with
                // CustomCellWriteHandler under the name 导入异常表, and the caller receives its HTTP
                // path.
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportMaintenanceVo.class)
                        .registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportMaintenanceVos);
                return random.getHttpPath();
            }
        });
        // The id of the process record created by addProcess.
        return coreLogProcess.getId();
    }

    /**
     * Same flow as the maintenance import but with role driver: category 外部 gives type 0, anything
     * else gives type 1, and the company column is copied.
     */
    private String importDriverUserSave(List<ExportDriverVo> exportDriverVos, ArrayList<ImportDriverDTO> arrayList, String operatorId) {

        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入司机人员", arrayList, new ProcessImportConsumer<ImportDriverDTO>() {

            @Override
            public int batchHandler(List<ImportDriverDTO> list) {
                List<CoreUser> users = new ArrayList<>();
                for (ImportDriverDTO dto : list) {
                    int type = 1;
                    try {
                        CoreUser byId = userService.getById(operatorId);
                        validateTrue(byId == null, "运营商不存在");

                        Validator.validateNotEmpty(dto.getName(), "员工名称不能为空");
                        Validator.validateNotEmpty(dto.getPhone(), "联系电话不能为空");
                        ValidatorTrue.validateTrue(StrUtil.isNotEmpty(dto.getType()) && !StrUtil.equals(dto.getType(), "内部") && !StrUtil.equals(dto.getType(), "外部"), "所属类别只能填入：内部或外部");
                        if (StrUtil.isNotEmpty(dto.getType()) && StrUtil.equals(dto.getType(), "外部")){
                            type = 0;
                        }

                        // Driver names are unique per operator; the clearing order import later
                        // finds drivers by this same name.
                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "driver");
                        validateTrue(sameNameUser != null, "司机名称已存在");

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        ExportDriverVo exportDriverVo = BeanUtil.copyProperties(dto, ExportDriverVo.class);
                        exportDriverVo.setErrorRemark(e.getMessage());
                        exportDriverVos.add(exportDriverVo);
                        continue;
                    }

                    // Drivers are created without a password.
                    addUser(users, "", dto.getPhone(), dto.getName(), "", "", "driver", type, dto.getCompany(), operatorId, "");
                }
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                if (exportDriverVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportDriverVo.class)
                        .registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportDriverVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Imports staff with role workers and a fixed type of 1. Unlike drivers and maintenance staff
     * there is no category column and the company is left empty, but the row's password is passed
     * on.
     */
    private String importWorkersUserSave(List<ExportWorkersVo> exportWorkersVos, ArrayList<ImportWorkersDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入员工", arrayList, new ProcessImportConsumer<ImportWorkersDTO>() {

            @Override
            public int batchHandler(List<ImportWorkersDTO> list) {
                List<CoreUser> users = new ArrayList<>();
                for (ImportWorkersDTO dto : list) {
                    try {
                        // Checked per row, as in the other operator-scoped imports.
                        CoreUser byId = userService.getById(operatorId);
                        validateTrue(byId == null, "运营商不存在");

                        Validator.validateNotEmpty(dto.getName(), "姓名不能为空");
                        Validator.validateNotEmpty(dto.getPhone(), "联系方式不能为空");

                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "workers");
                        validateTrue(sameNameUser != null, "员工姓名已存在");

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        ExportWorkersVo exportWorkersVo = BeanUtil.copyProperties(dto, ExportWorkersVo.class);
                        exportWorkersVo.setErrorRemark(e.getMessage());
                        exportWorkersVos.add(exportWorkersVo);
                        continue;
                    }

                    // addUser hashes the password through encryptConfigUtil when one is given. An
                    // ApiException thrown while building the user turns the row into an error
                    // entry instead of failing the batch, and no continue is needed because the
                    // user was never added.
                    try {
                        addUser(users, dto.getPasswd(), dto.getPhone(), dto.getName(), "", "", "workers", 1, "", operatorId, "");
                    } catch (ApiException e) {
                        ExportWorkersVo exportWorkersVo = BeanUtil.copyProperties(dto, ExportWorkersVo.class);
                        // Here the remark comes from the ApiException's response message.
                        exportWorkersVo.setErrorRemark(e.getApiResp().getMessage());
                        exportWorkersVos.add(exportWorkersVo);
                    }
                }
                // Only users built without exception are in the list being saved.
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                if (exportWorkersVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportWorkersVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportWorkersVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Imports owners with role org under the given operator; an optional channel name links each
     * owner to an existing channel user of the same operator.
     */
    private String importOrgUserSave(List<ExportOrgVo> exportOrgVos, ArrayList<ImportOrgDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入业主人员", arrayList, new ProcessImportConsumer<ImportOrgDTO>() {

            @Override
            public int batchHandler(List<ImportOrgDTO> list) {
                //业主直接注册
                List<CoreUser> users = new ArrayList<>();
                for (ImportOrgDTO dto : list) {
                    // Stays empty when the row names no channel, so the owner is saved with an
                    // empty channel id.
                    String channelId = "";
                    try {
                        Validator.validateNotEmpty(dto.getName(), "业主名称不能为空");
                        // Checks phone, address and detailed address, and checks that the address
                        // resolves as province-city-district.
                        importUserNotEmpty(dto.getPhone(), dto.getAddress(), dto.getDetailAddress());

                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "org");
                        validateTrue(sameNameUser != null, "业主名称已存在");

                        // The channel must be a channel user of this operator; a name that is
                        // given but not found rejects the row before channel.getId() is reached.
                        if (StrUtil.isNotEmpty(dto.getChannelName())) {
                            CoreUser channel = userService.getOneByOperatorColumn("name", dto.getChannelName(), operatorId, "channel");
                            validateTrue(channel == null, "所属渠道商不存在");
                            channelId = channel.getId();
                        }

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        ExportOrgVo exportOrgVo = BeanUtil.copyProperties(dto, ExportOrgVo.class);
                        exportOrgVo.setErrorRemark(e.getMessage());
                        exportOrgVos.add(exportOrgVo);
                        continue;
                    }

                    // Owners get no password and a null type; the address fields are stored as
                    // written in the row.
                    addUser(users, "", dto.getPhone(), dto.getName(), dto.getAddress(), dto.getDetailAddress(), "org", null, "", operatorId, channelId);
                }
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                if (exportOrgVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportOrgVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportOrgVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Builds one CoreUser from the given fields and appends it to users. Nothing is saved here,
     * because each caller saves the whole list in one batch, and empty strings passed by callers
     * are stored as they are.
     */
    private void addUser(List<CoreUser> users, String passwd, String phone, String name, String address, String detailAddress, String roleId, Integer type, String company, String operatorId, String channelId) {
        CoreUser coreUser = new CoreUser();
        // Marks the user as created by import.
        coreUser.setSource("import");
        if (StrUtil.isNotEmpty(passwd)) {
            // Only a non-empty password is hashed; otherwise the password field stays unset.
            coreUser.setPasswd(encryptConfigUtil.passwdCreate(passwd, ""));
        }
        // The phone also serves as the user number.
        coreUser.setNo(phone);
        coreUser.setPhone(phone);
        coreUser.setName(name);
        coreUser.setAddress(address);
        coreUser.setDetailAddress(detailAddress);
        coreUser.setRoleId(roleId);
        coreUser.setType(type);
        coreUser.setCompany(company);
        coreUser.setOperatorId(operatorId);
        coreUser.setChannelId(channelId);
        users.add(coreUser);
    }

    /**
     * Imports operators, which sit above any operator scope. Name uniqueness is checked with an
     * empty operator id, and the saved users carry the empty operatorId passed by importUser. The
     * password is mandatory here and is hashed in addUser.
     */
    private String importOperatorUserSave(List<ExportOperatorVo> exportOperatorVos, ArrayList<ImportOperatorDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入运营人员", arrayList, new ProcessImportConsumer<ImportOperatorDTO>() {

            @Override
            public int batchHandler(List<ImportOperatorDTO> list) {
                //运营商直接注册
                List<CoreUser> users = new ArrayList<>();
                for (ImportOperatorDTO dto : list) {
                    try {
                        Validator.validateNotEmpty(dto.getName(), "运营商名称不能为空");
                        Validator.validateNotEmpty(dto.getPasswd(), "密码不能为空");
                        importUserNotEmpty(dto.getPhone(), dto.getAddress(), dto.getDetailAddress());

                        // Operator names are checked among users with role operator and an empty
                        // operator scope.
                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), "", "operator");
                        validateTrue(sameNameUser != null, "当前运营商名称已存在");

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        ExportOperatorVo exportOperatorVo = BeanUtil.copyProperties(dto, ExportOperatorVo.class);
                        exportOperatorVo.setErrorRemark(e.getMessage());
                        exportOperatorVos.add(exportOperatorVo);
                        continue;
                    }
                    try {
                        // Same ApiException guard as the workers import, around the password
                        // hashing in addUser.
                        addUser(users, dto.getPasswd(), dto.getPhone(), dto.getName(), dto.getAddress(), dto.getDetailAddress(), "operator", null, "", operatorId, "");
                    } catch (ApiException e) {
                        ExportOperatorVo exportOperatorVo = BeanUtil.copyProperties(dto, ExportOperatorVo.class);
                        // Unlike the workers import, the remark is the exception's own message.
                        exportOperatorVo.setErrorRemark(e.getMessage());
                        exportOperatorVos.add(exportOperatorVo);
                    }
                }
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                if (exportOperatorVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportOperatorVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportOperatorVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Imports channel users under the given operator, with full address validation and no
     * password.
     */
    private String importChannelUserSave(List<ExportChannelVo> exportChannelVos, ArrayList<ImportChannelDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入渠道人员", arrayList, new ProcessImportConsumer<ImportChannelDTO>() {

            @Override
            public int batchHandler(List<ImportChannelDTO> list) {
                //渠道商直接注册
                List<CoreUser> users = new ArrayList<>();
                for (ImportChannelDTO dto : list) {
                    try {
                        Validator.validateNotEmpty(dto.getName(), "渠道商名称不能为空");
                        // Phone, address and detailed address are all required, and the address
                        // must resolve as province-city-district.
                        importUserNotEmpty(dto.getPhone(), dto.getAddress(), dto.getDetailAddress());

                        CoreUser sameNameUser = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "channel");
                        validateTrue(sameNameUser != null, "当前渠道商名称已存在");

                        CoreUser samePhoneUser = userService.getOneByColumn("phone", dto.getPhone());
                        validateTrue(samePhoneUser != null || CollUtil.anyMatch(users, user -> StrUtil.equals(user.getPhone(), dto.getPhone())), "当前手机号已存在");
                    } catch (ValidateException e) {
                        ExportChannelVo exportChannelVo = BeanUtil.copyProperties(dto, ExportChannelVo.class);
                        exportChannelVo.setErrorRemark(e.getMessage());
                        exportChannelVos.add(exportChannelVo);
                        continue;
                    }

                    // Channel users get a null type and an empty company and channel id.
                    addUser(users, "", dto.getPhone(), dto.getName(), dto.getAddress(), dto.getDetailAddress(), "channel", null, "", operatorId, "");
                }
                userService.saveOrUpdateBatch(users);
                return users.size();
            }

            @Override
            public String getResultFile() {
                if (exportChannelVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportChannelVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportChannelVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * Row-level address check used by the operator, channel and owner imports. It throws
     * ValidateException on the first failure, which the caller's catch turns into an error remark.
     */
    private void importUserNotEmpty(String phone, String address, String detailAddress) {
        Validator.validateNotEmpty(phone, "联系电话不能为空");
        Validator.validateNotEmpty(address, "地址不能为空");
        Validator.validateNotEmpty(detailAddress, "详细地址不能为空");

        // String.split drops trailing empty parts, so A-B-C gives 3 parts, A-B- gives 2 and is
        // rejected, while A--C gives 3 with an empty city that passes the format check and goes on
        // to the lookup.
        String[] split = address.split("-");
        // Exactly three parts are required, so A-B-C-D is rejected as well.
        validateTrue(split.length != 3, "地址请传省市区，格式为：某省-某市-某区");
        String province = split[0];
        // Each level is resolved by its own name. The results serve only as existence checks and
        // are not stored on the user.
        CoreAreaProvince coreAreaProvince = areaProvinceService.byName(province);
        validateTrue(coreAreaProvince == null, "请检查省名称是否有误");

        String city = split[1];
        CoreAreaCity coreAreaCity = areaProvinceService.byCityName(city);
        validateTrue(coreAreaCity == null, "请检查市名称是否有误");

        String district = split[2];
        CoreAreaDistrict coreAreaDistrict = areaProvinceService.byDistrictName(district);
        validateTrue(coreAreaDistrict == null, "请检查区名称是否有误");
    }

    /**
     * 导入设备
     *
     * @param dto
     * @param userId
     */
    public String importDevice(ImportDTO dto, String userId) {

        // Collects rejected device rows across every delivery from the listener.
        List<ExportDeviceVo> exportDeviceVos = new ArrayList<>();
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        AtomicReference<String> processId = new AtomicReference<>("");

        // Same read pattern as the user import: first sheet, two header rows, and rows handed to
        // importDeviceSave with the operator taken from the dto.
        EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportDeviceDTO.class, new ImportDeviceListener(rows -> {
            processId.set(importDeviceSave(exportDeviceVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
        })).sheet().headRowNumber(2).doRead();
        return processId.get();
    }

    /**
     * Creates or updates devices. A row whose uid already exists for this operator updates that
     * device, otherwise a new one is built. The type, owner and station must all resolve before
     * anything is set.
     */
    private String importDeviceSave(List<ExportDeviceVo> exportDeviceVos, ArrayList<ImportDeviceDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入设备", arrayList, new ProcessImportConsumer<ImportDeviceDTO>() {

            @Override
            public int batchHandler(List<ImportDeviceDTO> list) {

                List<YxrDevice> deviceList = new ArrayList<>();
                for (ImportDeviceDTO dto : list) {
                    // Declared before the try so that values found during validation can be used
                    // after it.
                    YxrStation yxrStation = null;
                    CoreUser org = null;
                    CoreConfigEnum configEnum = null;

                    int dataRecordSource = 0;
                    YxrDevice byUid = null;
                    try {
                        Validator.validateNotEmpty(dto.getType(), "设备类型不能为空");
                        Validator.validateNotEmpty(dto.getChannelName(), "所属业主不能为空");
                        Validator.validateNotEmpty(dto.getStationName(), "站点名称不能为空");
                        Validator.validateNotEmpty(dto.getDataRecordSource(), "设备类型不能为空");
                        // Only the three listed values are accepted in the record source column.
                        ValidatorTrue.validateTrue(!StrUtil.equals(dto.getDataRecordSource(), "普通设备")  &&
                                !StrUtil.equals(dto.getDataRecordSource(), "虚拟设备") && !StrUtil.equals(dto.getDataRecordSource(), "iot设备"), "设备类型只能是普通设备、虚拟设备、iot设备其中一种！！");
                        // Maps 普通设备 to 0 and iot设备 to 2; the remaining accepted value, 虚拟设备, maps
                        // to 1.
                        dataRecordSource = StrUtil.equals(dto.getDataRecordSource(), "普通设备") ? 0 : StrUtil.equals(dto.getDataRecordSource(), "iot设备") ? 2 : 1;
                        // May be null, in which case a new device is created below.
                        byUid = yxrDeviceService.getByUid(dto.getUid(), operatorId);
                        // The type name must match a non-deleted device_type enum entry; that
                        // entry's ext value becomes the stored numeric type.
                        configEnum = configService.getEnumMapper().selectOne(new QueryWrapper<CoreConfigEnum>().eq("is_deleted", 0)
                                .eq("type", "device_type").eq("name", dto.getType()));
                        validateTrue(configEnum == null, "当前类型未配置，请检查当前类型是否正确，如需配置请联系管理员！");
                        // The ChannelName column is matched against owner (org) users of this
                        // operator.
                        org = userService.getOneByOperatorColumn("name", dto.getChannelName(), operatorId, "org");
                        validateTrue(org == null, "未找到业主，请检查业主名称是否存在！");
                        // The station is looked up by name within the operator.
                        yxrStation = stationService.byNameOne(dto.getStationName(), operatorId);
                        validateTrue(yxrStation == null, "未找到站点，请检查站点是否存在！");
                    } catch (ValidateException e) {
                        ExportDeviceVo exportDeviceVo = BeanUtil.copyProperties(dto, ExportDeviceVo.class);
                        exportDeviceVo.setErrorRemark(e.getMessage());
                        exportDeviceVos.add(exportDeviceVo);
                        continue;
                    }

                    // The install time is optional. Any parse failure is reported with a fixed
                    // format hint rather than the parser's own message.
                    try {
                        if (StrUtil.isNotEmpty(dto.getCreateTime())) {
                            DateUtil.parse(dto.getCreateTime());
                        }
                    } catch (Exception e) {
                        ExportDeviceVo exportDeviceVo = BeanUtil.copyProperties(dto, ExportDeviceVo.class);
                        exportDeviceVo.setErrorRemark("安装时间格式不正确！例：1900-01-01 00:00:00");
                        exportDeviceVos.add(exportDeviceVo);
                        continue;
                    }

                    // A uid that was not found yields a fresh device, so saveOrUpdateBatch inserts
                    // it.
                    if (byUid == null) {
                        byUid = new YxrDevice();
                    }

                    // Formatting and reparsing keeps the date and time only to the second, so
                    // fractional seconds in the cell are dropped. Parsing again here cannot fail,
                    // because the same value passed the check above.
                    if (StrUtil.isNotEmpty(dto.getCreateTime())) {
                        byUid.setCreateTime(DateUtil.parseDateTime(DateUtil.formatDateTime(DateUtil.parse(dto.getCreateTime()))));
                    }
                    // The uid from the row is stored on both new and updated devices.
                    byUid.setUid(dto.getUid());

                    byUid.setOrgId(org.getId());
                    byUid.setStationId(yxrStation.getId());
                    // Address, operator and channel are copied from the station, not from the row.
                    byUid.setAddress(yxrStation.getAddress());
                    byUid.setDetailAddress(yxrStation.getDetailAddress());
                    byUid.setOperatorId(yxrStation.getOperatorId());
                    // Integer.valueOf expects the enum's ext value to be a numeric string.
                    byUid.setType(Integer.valueOf(configEnum.getExt()));
                    byUid.setChannelId(yxrStation.getChannelId());
                    byUid.setDataRecordSource(dataRecordSource);
                    deviceList.add(byUid);
                }
                // Existing devices are updated and new ones inserted by this one batch call.
                yxrDeviceService.saveOrUpdateBatch(deviceList);
                return deviceList.size();
            }

            @Override
            public String getResultFile() {
                // Empty string means no rejected rows and no result file.
                if (exportDeviceVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportDeviceVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportDeviceVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }

    /**
     * 导入清运记录
     *
     * @param dto
     * @param id
     * @return
     */
    public String importClearingOrder(ImportDTO dto, String id) {

        // Collects rejected clearing rows across all deliveries from the listener.
        List<ExportClearingOrderVo> exportClearingOrderVos = new ArrayList<>();
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        AtomicReference<String> processId = new AtomicReference<>("");

        EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportClearingOrderDTO.class, new ImportClearingOrderListener(rows -> {
            processId.set(importClearingOrderSave(exportClearingOrderVos, CollUtil.newArrayList(rows), dto.getOperatorId()));
        })).sheet().headRowNumber(2).doRead();

        return processId.get();
    }

    /**
     * Turns each valid row into a new clearing order tied to an existing device. Organisation,
     * channel, operator, station and clearing config come from the device, and the driver is
     * matched by name.
     */
    private String importClearingOrderSave(List<ExportClearingOrderVo> exportClearingOrderVos, ArrayList<ImportClearingOrderDTO> arrayList, String operatorId) {
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入清运记录", arrayList, new ProcessImportConsumer<ImportClearingOrderDTO>() {

            @Override
            public int batchHandler(List<ImportClearingOrderDTO> list) {

                List<YxrClearingOrder> clearingOrders = new ArrayList<>();
                for (ImportClearingOrderDTO dto : list) {
                    // Declared before the try so that values found during validation can be used
                    // after it.
                    YxrDevice byUid = null;
                    DateTime dateTime = null;
                    CoreUser driver = null;
                    BigDecimal oil = null;
                    // 0 for 老油 and 1 for 机器油.
                    int type = 0;
                    try {
                        Validator.validateNotEmpty(dto.getUid(), "设备编号不能为空");
                        Validator.validateNotEmpty(dto.getName(), "收油司机名称不能为空");
                        Validator.validateNotEmpty(dto.getPhone(), "收油司机电话不能为空");
                        Validator.validateNotEmpty(dto.getTime(), "收油日期不能为空");
                        Validator.validateNotEmpty(dto.getType(), "收油类型不能为空");
                        Validator.validateNotEmpty(dto.getOil(), "毛油量不能为空");

                        // The device uid is resolved within the operator passed from the dto.
                        byUid = yxrDeviceService.getByUid(dto.getUid(), operatorId);
                        validateTrue(byUid == null, "未找到设备，请检查设备编号是否存在！");
                        // Any type other than the two listed values rejects the row.
                        validateTrue(!StrUtil.equals(dto.getType(), "老油") && !StrUtil.equals(dto.getType(), "机器油"), "收油类型只能是：老油或机器油！");

                        if (StrUtil.equals(dto.getType(), "机器油")) {
                            type = 1;
                        }

                        try {
                            // DateUtil.parse accepts date-only as well as date-and-time text.
                            dateTime = DateUtil.parse(dto.getTime());
                            // Reformatting with a literal 00:00:00 discards any time of day in the
                            // cell, so the order is dated at midnight of that date.
                            dateTime = DateUtil.parseDateTime(DateUtil.format(dateTime, "yyyy-MM-dd 00:00:00"));
                        } catch (Exception e) {
                            // Rethrown as ValidateException so that the outer catch records it
                            // like any other rule failure.
                            throw new ValidateException("时间格式不正确：请按年-月-日 或 年-月-日 时:分 例：1900-01-01 或 1900-01-01 00:00");
                        }

                        try {
                            // BigDecimal keeps the decimal value exactly: 12.5 is accepted, while
                            // 12,5 or text throws NumberFormatException, which is turned into a
                            // ValidateException for the same catch.
                            oil = new BigDecimal(dto.getOil());
                        } catch (NumberFormatException e) {
                            throw new ValidateException("毛油量格式不正确：请填写数字 例：12.5");
                        }

                        // The driver must exist with role driver under this operator. Only the
                        // name is matched, and the phone stored on the order is the one from the
                        // row.
                        driver = userService.getOneByOperatorColumn("name", dto.getName(), operatorId, "driver");
                        validateTrue(driver == null, "未找到该司机，请检查名称是否正确！");
                    } catch (ValidateException e) {
                        ExportClearingOrderVo exportClearingOrderVo = BeanUtil.copyProperties(dto, ExportClearingOrderVo.class);
                        exportClearingOrderVo.setErrorRemark(e.getMessage());
                        exportClearingOrderVos.add(exportClearingOrderVo);
                        continue;
                    }

                    YxrClearingOrder clearingOrder = new YxrClearingOrder();
                    clearingOrder.setType(type);
                    clearingOrder.setCleaningTime(dateTime);
                    // Organisation, channel and operator are copied from the device, not from the
                    // row.
                    clearingOrder.setOrgId(byUid.getOrgId());
                    clearingOrder.setChannelId(byUid.getChannelId());
                    clearingOrder.setOperatorId(byUid.getOperatorId());
                    clearingOrder.setDeviceId(byUid.getId());
                    clearingOrder.setStationId(byUid.getStationId());
                    clearingOrder.setDeviceUid(byUid.getUid());
                    clearingOrder.setClearingConfigId(byUid.getClearingConfigId());
                    // A new order number is requested for each row.
                    clearingOrder.setOrderSn(clearingOrderService.getOrderSn());
                    clearingOrder.setOil(oil);
                    clearingOrder.setDriverId(driver.getId());
                    clearingOrder.setDriverPhone(dto.getPhone());
                    // Every imported order is saved with status 1.
                    clearingOrder.setStatus(1);
                    clearingOrders.add(clearingOrder);
                }
                // Only new orders are saved here, and the returned count is the number of accepted
                // rows.
                clearingOrderService.saveOrUpdateBatch(clearingOrders);

                return clearingOrders.size();
            }

            @Override
            public String getResultFile() {
                // Empty string means no rejected rows and no result file.
                if (exportClearingOrderVos.isEmpty()) {
                    return "";
                }
                FileUploadPath random = FileUploadPath.random("xls");
                EasyExcelFactory.write(random.getAbsolutePath(), ExportClearingOrderVo.class).registerWriteHandler(new CustomCellWriteHandler()).sheet("导入异常表").doWrite(exportClearingOrderVos);
                return random.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }
}
