/*
 * Manages the CoreUser table on top of MyBatis-Plus: lookups, login, password changes, paged
 * listings and dashboard counts, plus the money flow for balances and withdrawals. Money moves in
 * three steps. addBalance credits matured frozen money records into user balances and writes
 * matching income records. withdrawals deducts a balance and files a pending withdrawal record.
 * addWithdrawals pays out records whose judge_status is 1 through Alipay and marks each one paid
 * or failed. Most queries filter is_deleted = 0 and scope rows by the role strings "admin",
 * "operator", "channel" and "org", using operator_id or channel_id.
 */
package com.velvavia.project.yxr.services.user;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.RandomUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.api.AlipayApiException;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.project.yxr.config.aliPayConfig.AliPayConfig;
import com.velvavia.project.yxr.config.mybatis.TLambdaQueryWrapper;
import com.velvavia.project.yxr.config.mybatis.TQueryWrapper;
import com.velvavia.project.yxr.mapper.CoreUserMapper;
import com.velvavia.project.yxr.mapper.YxrJudgeGroupRecordMapper;
import com.velvavia.project.yxr.pojos.dao.CoreUser;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccount;
import com.velvavia.project.yxr.pojos.dao.YxrClearingAccountMoneyRecord;
import com.velvavia.project.yxr.pojos.dao.YxrIncomeSpendingRecord;
import com.velvavia.project.yxr.pojos.dao.YxrJudgeRecord;
import com.velvavia.project.yxr.pojos.dao.YxrOperatorGoal;
import com.velvavia.project.yxr.pojos.dao.YxrWithdrawalsRecord;
import com.velvavia.project.yxr.pojos.dto.customer.ChannelPageDTO;
import com.velvavia.project.yxr.pojos.dto.customer.CustomerPageDTO;
import com.velvavia.project.yxr.pojos.dto.user.CountNewUserVo;
import com.velvavia.project.yxr.pojos.dto.user.SaveWithdrawalsDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserDetailDTO;
import com.velvavia.project.yxr.pojos.dto.user.UpUserStatusDTO;
import com.velvavia.project.yxr.pojos.dto.user.UserPageDtO;
import com.velvavia.project.yxr.pojos.dto.visual.CountOperatorGoalVO;
import com.velvavia.project.yxr.pojos.vo.clearing.RegionOilRankListVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerAllPageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerDevicePageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerPageVo;
import com.velvavia.project.yxr.pojos.vo.customer.CustomerStationPageVo;
import com.velvavia.project.yxr.pojos.vo.judge.JudgeGroupRecordListVo;
import com.velvavia.project.yxr.pojos.vo.user.CountEarningsVo;
import com.velvavia.project.yxr.pojos.vo.user.CountNumVo;
import com.velvavia.project.yxr.pojos.vo.user.UserVO;
import com.velvavia.project.yxr.pojos.vo.visual.StationCountVo;
import com.velvavia.project.yxr.services.YxrClearingAccountMoneyRecordService;
import com.velvavia.project.yxr.services.YxrIncomeSpendingRecordService;
import com.velvavia.project.yxr.services.YxrOperatorGoalService;
import com.velvavia.project.yxr.services.YxrWithdrawalsRecordService;
import com.velvavia.project.yxr.services.clearing.YxrClearingAccountService;
import com.velvavia.project.yxr.utils.EncryptConfigUtil;
import com.velvavia.project.yxr.utils.ValidatorTrue;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.DaoBase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IntSummaryStatistics;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.velvavia.project.yxr.utils.ValidatorTrue.apiTrue;

/**
 * Spring service whose inherited ServiceImpl methods (getById, save, updateById,
 * saveOrUpdateBatch, count, getOne) carry out the single-table reads and writes used below.
 */
@Service
public class CoreUserService extends ServiceImpl<CoreUserMapper, CoreUser> {

    /**
     * Supplies the decrypt, complexity-check, verify and create operations used by login and
     * password changes.
     */
    @Resource
    EncryptConfigUtil encryptConfigUtil;
    /**
     * Clearing accounts link a payout account to its owner through typeUserId and carry payType
     * and a payConfig JSON holding the name and no fields.
     */
    @Resource
    YxrClearingAccountService clearingAccountService;
    @Resource
    YxrWithdrawalsRecordService withdrawalsRecordService;
    /**
     * Holds frozen money records that addBalance credits once freeze_end_time has passed, and that
     * countEarnings totals.
     */
    @Resource
    YxrClearingAccountMoneyRecordService moneyRecordService;
    /**
     * Receives one income record per credited user in addBalance and one spending record per
     * successful payout in addWithdrawals.
     */
    @Resource
    YxrIncomeSpendingRecordService incomeSpendingRecordService;
    @Resource
    YxrJudgeGroupRecordMapper yxrJudgeGroupRecordMapper;
    @Resource
    YxrOperatorGoalService yxrOperatorGoalService;

    /**
     * Exposes the injected withdrawal record service so callers can reach it through this bean.
     */
    public YxrWithdrawalsRecordService getWithdrawalsRecordService() {
        return withdrawalsRecordService;
    }

    public YxrClearingAccountService getClearingAccountService() {
        return clearingAccountService;
    }

    /**
     * 资金冻结转账计算余额
     */
    @Transactional(rollbackFor = Exception.class)
    public void addBalance() {
        // Fetches only uncredited records (is_add_balance = 0) whose freeze has ended; together
        // with the flag update below, this keeps any record from being credited twice across runs.
        List<YxrClearingAccountMoneyRecord> yxrClearingAccountMoneyRecords = moneyRecordService.getBaseMapper().selectList(new QueryWrapper<YxrClearingAccountMoneyRecord>()
                .eq("is_deleted", 0)
                .eq("is_add_balance", 0)
                .lt("freeze_end_time", DateUtil.date()));
        // The source id is used as a user id: each group is looked up with getById and credited to
        // that user.
        Map<String, List<YxrClearingAccountMoneyRecord>> bySourceId = yxrClearingAccountMoneyRecords.stream()
                .collect(Collectors.groupingBy(YxrClearingAccountMoneyRecord::getSourceId));
        List<CoreUser> coreUsers = new ArrayList<>();
        List<YxrIncomeSpendingRecord> yxrIncomeSpendingRecords = new LinkedList<>();
        bySourceId.forEach((k, v) -> {
            CoreUser byId = getById(k);
            // A group whose user is missing adds no balance or income record, but its records are
            // still flagged below, because the flag list is built from every fetched record.
            if (byId != null) {
                List<String> ids = v.stream().map(DaoBase::getId).collect(Collectors.toList());
                // The sum is taken in whole cents: each money value is multiplied by 100 and
                // intValue drops any fraction, so 10.50 and 3.25 give 1050 + 325 = 1375, which
                // becomes 13.75 after the division by 100 at scale 2.
                IntSummaryStatistics collect = v.stream().collect(Collectors.summarizingInt(obj -> {
                    return obj.getMoney().multiply(new BigDecimal(100)).intValue();
                }));
                BigDecimal bigDecimal = new BigDecimal(collect.getSum());
                BigDecimal divide = bigDecimal.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                // The balance changes only on the in-memory entity; it is collected and written in
                // one batch at the end.
                byId.setBalance(byId.getBalance().add(divide));
                coreUsers.add(byId);
                // Type 1 marks the record as income; it stores the credited amount, the balance
                // after the credit, and the comma-joined ids of the money records covered, such as
                // "a,b".
                YxrIncomeSpendingRecord yxrIncomeSpendingRecord = new YxrIncomeSpendingRecord();
                yxrIncomeSpendingRecord.setType(1);
                yxrIncomeSpendingRecord.setMoney(divide.toString());
                yxrIncomeSpendingRecord.setBalance(byId.getBalance().toString());
                yxrIncomeSpendingRecord.setRemark("收入");
                yxrIncomeSpendingRecord.setSourceId(CollUtil.join(ids, ","));
                yxrIncomeSpendingRecords.add(yxrIncomeSpendingRecord);
            }
        });
        // Flags all fetched records in a single IN update. The guard skips the update when nothing
        // matched.
        if (!yxrClearingAccountMoneyRecords.isEmpty()) {
            List<String> list = yxrClearingAccountMoneyRecords.stream().map(DaoBase::getId).collect(Collectors.toList());
            moneyRecordService.update(new UpdateWrapper<YxrClearingAccountMoneyRecord>().set("is_add_balance", 1).in("id", list));
        }
        // The user batch and the income batch are written after the flags inside one transaction
        // that rolls back on any exception, so all three writes fail or succeed together.
        saveOrUpdateBatch(coreUsers);
        incomeSpendingRecordService.saveOrUpdateBatch(yxrIncomeSpendingRecords);
    }

    /**
     * Each guard's condition names the rejected case: a missing or soft-deleted (isDeleted 1) user
     * is reported as not existing, and a status of 0 is reported as frozen.
     */
    public CoreUser getByIdThrowError(String id) {
        CoreUser byId = getById(id);
        apiTrue(byId == null || byId.getIsDeleted() == 1, "用户不存在");
        apiTrue(byId.getStatus() == 0, "账号已被冻结，联系运营方管理解冻后重新登录！");
        return byId;
    }

    /**
     * Resolves the operator scope for a user, loading it by userId when no entity is passed. Admin
     * yields an empty string, an operator yields its own id, and any other role yields its
     * operatorId field; a channel user with operatorId "op1" gives "op1".
     */
    public String getOperatorId(CoreUser user, String userId) {
        if (user == null) {
            user = getById(userId);
            apiTrue(user == null, "用户不存在");
        }
        if (Objects.equals(user.getRoleId(), "admin")) {
            return "";
        }
        String operatorId = user.getOperatorId();
        if (Objects.equals(user.getRoleId(), "operator")) {
            operatorId = user.getId();
        }
        return operatorId;
    }

    /**
     * Nothing is returned: the mapper's page query fills the caller's pageInfo, which the caller
     * reads back.
     */
    public void userPage(Page<UserVO> pageInfo, UserPageDtO userPageDtO) {
        TQueryWrapper<CoreUser> wrapper = new TQueryWrapper<>();
        wrapper.eq("cu.is_deleted", 0);
        wrapper.eqNotEmptyLike("cu.address", userPageDtO.getAddress());
        wrapper.eqNotEmpty("cu.id", userPageDtO.getId());
        wrapper.eqNotEmpty("cu.create_id", userPageDtO.getCreateId());
        wrapper.eqNotEmpty("cu.status", userPageDtO.getStatus());
        // The isUse filter is matched against an inline subquery. It gives 1 when the user has a
        // non-deleted core_platform_unique row with a non-empty id, and ifnull turns the no-row
        // case into 0.
        wrapper.eqNotEmpty("ifnull((select case when id is not null and id != '' then 1 else 0 end\n" +
                "              from core_platform_unique\n" +
                "              where is_deleted = 0\n" +
                "                and user_id = cu.id\n" +
                "              order by id desc\n" +
                "              limit 1), 0)", userPageDtO.getIsUse());

        wrapper.eqNotEmpty("cu.role_id", userPageDtO.getRoleId());
        wrapper.eqNotEmpty("cu.channel_id", userPageDtO.getChannelId());
        // When operators themselves are listed, the operator filter matches the row's own id,
        // because an operator row is its own operator; for other roles it matches operator_id.
        if (StrUtil.equals(userPageDtO.getRoleId(), "operator")) {
            wrapper.eqNotEmpty("cu.id", userPageDtO.getOperatorId());
        } else {
            wrapper.eqNotEmpty("cu.operator_id", userPageDtO.getOperatorId());
        }
        // The keyword search spans user name, phone and cu1.name, an alias that must exist in the
        // mapper's page SQL.
        userPageDtO.likeColumns(wrapper, "cu.name", "cu.phone", "cu1.name");
        wrapper.orderByDesc("cu.create_time");
        getBaseMapper().page(pageInfo, wrapper);
    }

    /**
     * type is a comma-separated role list, so "channel,org" becomes role_id IN ('channel','org').
     * isUserId 0 scopes ids by operator_id, 1 scopes by channel_id, any other number adds no
     * scope, and null fails on unboxing.
     */
    public List<CoreUser> byTypeCountNum(String type, List<String> ids, Integer isUserId) {
        TQueryWrapper<CoreUser> listTQueryWrapper = new TQueryWrapper<>();
        listTQueryWrapper.eq("is_deleted", 0);
        String[] split = type.split(",");
        listTQueryWrapper.in("role_id", Arrays.asList(split));
        if (isUserId == 0) {
            listTQueryWrapper.in("operator_id", ids);
        } else if (isUserId == 1) {
            listTQueryWrapper.in("channel_id", ids);
        }
        return getBaseMapper().selectList(listTQueryWrapper);
    }

    /**
     * key is inserted as a raw column name. The limit 1 suffix means getOne sees at most one row
     * even when several match.
     */
    public CoreUser getOneByColumn(String key, String value) {
        QueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        qWrapper.eq(key, value);
        qWrapper.last("limit 1");
        return getOne(qWrapper);
    }

    public CoreUser getOneByColumnAndRole(String key, String value, String roleId, String operatorId) {
        QueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        qWrapper.eq("role_id", roleId);
        qWrapper.eq("operator_id", operatorId);
        qWrapper.eq(key, value);
        qWrapper.last("limit 1");
        return getOne(qWrapper);
    }

    /**
     * The phone is compared upper-cased. An unknown phone returns null rather than raising, so the
     * caller must handle null. A stored password and a supplied password are both required before
     * passwdVerify runs, and its return value is not read here.
     */
    public CoreUser userLogin(String userNo, String pwd) {
        CoreUser user = getOne(new QueryWrapper<CoreUser>()
                .eq("is_deleted", 0)
                .eq("phone", userNo.toUpperCase())
                .last("limit 1"));
        if (ObjectUtil.isEmpty(user)) {
            return null;
        }
        ValidatorTrue.apiTrue(StrUtil.isEmpty(user.getPasswd()), "请先给账号设置密码");
        apiTrue(StrUtil.isEmpty(pwd), "请输入密码");
        encryptConfigUtil.passwdVerify(pwd, user.getPasswd());
        return user;

    }

    public CoreUser getOneByOperatorColumn(String key, String value, String
            operatorId, String roleId) {
        TQueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        qWrapper.eqNotEmpty("operator_id", operatorId);
        qWrapper.eqNotEmpty("role_id", roleId);
        qWrapper.eq(key, value);
        qWrapper.last("limit 1");
        return getOne(qWrapper);
    }

    /**
     * Looks up another user holding the phone. Passing the user's own id excludes that row, so an
     * edit that keeps the same phone finds no conflict.
     */
    public CoreUser selNo(String phone, String id) {
        QueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        qWrapper.eq("phone", phone);
        if (StrUtil.isNotEmpty(id)) {
            qWrapper.ne("id", id);
        }
        qWrapper.last("limit 1");
        return getOne(qWrapper);
    }


    /**
     * 修改用户密码
     *
     * @param userId      用户id
     * @param newPassword 新密码
     */
    public void alterPassword(String userId, String newPassword) {
        // The new password arrives encrypted; it is decrypted first so the complexity check and
        // passwdCreate both work on the plain value. The update matches by id alone, without an
        // is_deleted condition.
        newPassword = encryptConfigUtil.decrypt(newPassword);
        apiTrue(!encryptConfigUtil.passwdComplexity(newPassword), "需要包含数字、大小写字母、且长度不低于6位");

        UpdateWrapper<CoreUser> wrapper = new UpdateWrapper<>();
        wrapper.eq("id", userId);
        wrapper.set("passwd", encryptConfigUtil.passwdCreate(newPassword, ""));

        update(wrapper);
    }

    /**
     * Copies matching DTO properties onto a fresh entity and forces the given id, so the DTO
     * cannot choose which row is updated.
     */
    public void upUserDetail(String userId, UpUserDetailDTO upUserDetailDTO) {
        CoreUser coreUser = BeanUtil.copyProperties(upUserDetailDTO, CoreUser.class);
        coreUser.setId(userId);
        updateById(coreUser);
    }

    /**
     * Counts org users grouped by the address text before the first '-', so "A-B-C" falls under
     * "A". An operator role scopes by operator_id, a channel role by channel_id, and any other
     * role adds no scope.
     */
    public List<RegionOilRankListVo> regionGroupCountOrg(String roleId, String userId) {
        TQueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        if (StrUtil.equals(roleId, "operator")) {
            qWrapper.eqNotEmpty("operator_id", userId);
        }
        if (StrUtil.equals(roleId, "channel")) {
            qWrapper.eqNotEmpty("channel_id", userId);
        }
        qWrapper.eq("role_id", "org");
        qWrapper.groupBy("SUBSTRING_INDEX(address,'-',1)");
        return getBaseMapper().regionGroupCountOrg(qWrapper);
    }

    /**
     * Returns one entry per day from the start date, with 0 for days that have no new users.
     * betweenDay is taken on day starts and the loop stops before that count, so a start on day 1
     * and an end on day 8 give 7 entries, for days 1 through 7. Users created on the end day are
     * fetched but not reported. The yyyy-MM-dd keys from formatDate match the keys built for each
     * offset day.
     */
    public List<CountNewUserVo> countNewUser(String userId, DateTime dateTimeStart, DateTime dateTimeEnd, String roleId) {
        List<CountNewUserVo> result = new ArrayList<>();
        TLambdaQueryWrapper<CoreUser> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(DaoBase::getIsDeleted, 0);
        wrapper.eq(CoreUser::getOperatorId, userId);
        wrapper.between(DaoBase::getCreateTime, dateTimeStart, dateTimeEnd);
        wrapper.eq(CoreUser::getRoleId, roleId);
        List<CoreUser> coreUsers = getBaseMapper().selectList(wrapper);
        Map<String, List<CoreUser>> map = coreUsers.stream()
                .collect(Collectors.groupingBy(obj -> DateUtil.formatDate(obj.getCreateTime())));
        int days = Math.toIntExact(DateUtil.betweenDay(dateTimeStart, dateTimeEnd, true));
        for (int i = 0; i < days; i++) {
            CountNewUserVo vo = new CountNewUserVo();
            String format = DateUtil.formatDate(DateUtil.offsetDay(dateTimeStart, i));
            vo.setTime(format);
            vo.setNum(0);
            List<CoreUser> users = map.get(format);
            if (CollUtil.isNotEmpty(users)) {
                vo.setNum(users.size());
            }
            result.add(vo);
        }
        return result;
    }

    /**
     * Roles outside operator, channel and org get all-zero counts. The query always matches
     * operator_id = userId, and channelNum is filled only for operators, so for channel and org
     * callers it stays unset.
     */
    public CountNumVo countNum(String userId, String roleId) {
        CountNumVo countNumVo = new CountNumVo();
        if (!Objects.equals(roleId, "operator") && !Objects.equals(roleId, "channel") && !Objects.equals(roleId, "org")) {
            countNumVo.setOrgNum("0");
            countNumVo.setWeekChannelNum("0");
            countNumVo.setChannelNum("0");
            countNumVo.setWeekOrgNum("0");
            return countNumVo;
        }

        List<CoreUser> coreUsers = getBaseMapper().selectList(new QueryWrapper<CoreUser>()
                .eq("is_deleted", 0)
                .in("role_id", "channel", "org")
                .eq("operator_id", userId));
        if (StrUtil.equals(roleId, "operator")) {
            long channelCount = coreUsers.stream().filter(obj -> Objects.equals(obj.getRoleId(), "channel")).count();
            countNumVo.setChannelNum(String.valueOf(channelCount));
        }
        long orgCount = coreUsers.stream().filter(obj -> Objects.equals(obj.getRoleId(), "org")).count();
        countNumVo.setOrgNum(String.valueOf(orgCount));
        // The weekly counts take the window from seven days before now up to now, computed fresh
        // for each row.
        long weekChannelCount = coreUsers.stream().filter(obj -> DateUtil.isIn(obj.getCreateTime(),
                        DateUtil.offsetDay(DateUtil.date(), -7),
                        DateUtil.date())
                && Objects.equals(obj.getRoleId(), "channel")).count();
        long weekOrgCount = coreUsers.stream().filter(obj -> DateUtil.isIn(obj.getCreateTime(),
                        DateUtil.offsetDay(DateUtil.date(), -7),
                        DateUtil.date())
                && Objects.equals(obj.getRoleId(), "org")).count();
        countNumVo.setWeekChannelNum(String.valueOf(weekChannelCount));
        countNumVo.setWeekOrgNum(String.valueOf(weekOrgCount));
        return countNumVo;
    }

    /**
     * Same first-segment address grouping as regionGroupCountOrg, but scoped only by operator_id.
     */
    public List<RegionOilRankListVo> visualRegionGroupCountOrg(String userId) {
        TQueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("is_deleted", 0);
        qWrapper.eqNotEmpty("operator_id", userId);
        qWrapper.eq("role_id", "org");
        qWrapper.groupBy("SUBSTRING_INDEX(address,'-',1)");
        return getBaseMapper().regionGroupCountOrg(qWrapper);
    }

    /**
     * Counts org users per operator. The cu prefixes must match the alias in the mapper's SQL.
     */
    public List<RegionOilRankListVo> visualOperatorGroupCountOrg(String userId) {
        TQueryWrapper<CoreUser> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("cu.is_deleted", 0);
        qWrapper.eqNotEmpty("cu.operator_id", userId);
        qWrapper.eq("cu.role_id", "org");
        qWrapper.groupBy("cu.operator_id");
        return getBaseMapper().visualOperatorGroupCountOrg(qWrapper);
    }

    @Transactional(rollbackFor = Exception.class)
    public void withdrawals(SaveWithdrawalsDTO saveWithdrawalsDTO, String userId) throws AlipayApiException {
        // The account must exist and belong to the caller (typeUserId equals userId), and its
        // payType must be 0, the only type allowed for payout.
        YxrClearingAccount clearingAccount = clearingAccountService.getById(saveWithdrawalsDTO.getAccountId());
        apiTrue(clearingAccount == null || !StrUtil.equals(clearingAccount.getTypeUserId(), userId), "提现账号不存在，如有疑问请联系运营方了解详情！");
        apiTrue(clearingAccount.getPayType() != 0, "该账号支付类型不正确，只能支付宝提现！");
        // The amount string is parsed directly, so a non-numeric value raises
        // NumberFormatException before any check runs.
        BigDecimal amount = new BigDecimal(saveWithdrawalsDTO.getAmount());
        CoreUser user = getById(clearingAccount.getTypeUserId());
        // compareTo < 1 rejects zero and negatives. For a balance of 100.00, a request of 30
        // leaves 70.00, while a request of 100.01 is rejected by the next guard.
        apiTrue(amount.compareTo(BigDecimal.ZERO) < 1, "提现金额必须大于0！");
        apiTrue(amount.compareTo(user.getBalance()) > 0, "该账余额不足，不支持提现！");
        apiTrue(user.getBalance().subtract(amount).compareTo(BigDecimal.ZERO) < 0, "提现金额超出余额，不予提现！");
        // The deduction happens in memory before the payConfig checks. It reaches the database
        // only through updateById at the end, in the same transaction as the record insert.
        user.setBalance(user.getBalance().subtract(amount));
        JSONObject jsonObject = JSONObject.parseObject(clearingAccount.getPayConfig());
        String name = jsonObject.getString("name");
        String no = jsonObject.getString("no");
        apiTrue(StrUtil.isEmpty(name), "提现账号支付宝姓名不能为空");
        apiTrue(StrUtil.isEmpty(no), "提现账号支付宝手机号不能为空");
        // No money moves here. The record starts with status 0 and judgeStatus 0, and
        // addWithdrawals pays it only after judge_status becomes 1.
        String withdrawalsNo = getWithdrawalsNo();
        YxrWithdrawalsRecord yxrWithdrawalsRecord = new YxrWithdrawalsRecord();
        yxrWithdrawalsRecord.setNo(withdrawalsNo);
        yxrWithdrawalsRecord.setStatus(0);
        yxrWithdrawalsRecord.setJudgeStatus(0);
        yxrWithdrawalsRecord.setAmount(amount);
        yxrWithdrawalsRecord.setAccountId(saveWithdrawalsDTO.getAccountId());
        yxrWithdrawalsRecord.setOperatorId(clearingAccount.getOperatorId());
        withdrawalsRecordService.save(yxrWithdrawalsRecord);
        updateById(user);
    }

    /**
     * Builds a 12-digit minute stamp plus 6 random digits, giving an 18-character number. On a
     * clash with an existing record it recurses for fresh random digits.
     */
    public String getWithdrawalsNo() {
        String withdrawalsNo = DateUtil.format(DateUtil.date(), "yyyyMMddHHmm");
        withdrawalsNo += RandomUtil.randomNumbers(6);
        YxrWithdrawalsRecord yxrWithdrawalsRecord = byWithdrawalsNo(withdrawalsNo);
        if (yxrWithdrawalsRecord != null) {
            withdrawalsNo = getWithdrawalsNo();
        }
        return withdrawalsNo;
    }

    /**
     * Matches on no alone, including soft-deleted rows, so numbers used by deleted records are
     * also avoided.
     */
    private YxrWithdrawalsRecord byWithdrawalsNo(String no) {
        return withdrawalsRecordService.getOne(new QueryWrapper<YxrWithdrawalsRecord>()
                .eq("no", no));
    }

    /**
     * Roles outside operator, channel and org get all-zero totals. Total and freeze both come from
     * countTotalMoney, differing only in the flag passed (0 or 1). canTotal is the user's current
     * balance.
     */
    public CountEarningsVo countEarnings(String userId, String roleId) {
        CountEarningsVo countEarningsVo = new CountEarningsVo();
        if (!Objects.equals(roleId, "operator")
                && !Objects.equals(roleId, "channel")
                && !Objects.equals(roleId, "org")) {
            countEarningsVo.setCanTotal("0");
            countEarningsVo.setTotal("0");
            countEarningsVo.setFreezeTotal("0");
            countEarningsVo.setAlreadyTotal("0");
            return countEarningsVo;
        }
        countEarningsVo.setTotal(moneyRecordService.countTotalMoney(userId, 0));
        countEarningsVo.setAlreadyTotal(withdrawalsRecordService.countAlreadyAmount(userId));
        countEarningsVo.setCanTotal(countBalance(userId).toString());
        countEarningsVo.setFreezeTotal(moneyRecordService.countTotalMoney(userId, 1));
        return countEarningsVo;
    }

    private BigDecimal countBalance(String userId) {
        CoreUser byId = getById(userId);
        return byId.getBalance();
    }

    /**
     * The status string is parsed with Integer.valueOf, so a non-numeric value raises
     * NumberFormatException. A missing user fails on the null entity.
     */
    public void upStatus(UpUserStatusDTO upUserStatusDTO) {
        CoreUser coreUser = getById(upUserStatusDTO.getId());
        coreUser.setStatus(Integer.valueOf(upUserStatusDTO.getStatus()));
        updateById(coreUser);
    }

    /**
     * The role comes from the judge record's groupType. save fills the new entity's id, which is
     * written back to record.resultsId for the caller to persist.
     */
    public void addChannelUser(YxrJudgeRecord record) {
        CoreUser coreUser = BeanUtil.copyProperties(record, CoreUser.class);
        coreUser.setRoleId(record.getGroupType());
        save(coreUser);
        record.setResultsId(coreUser.getId());
    }

    public CoreUser addUser(YxrJudgeRecord record) {
        CoreUser coreUser = BeanUtil.copyProperties(record, CoreUser.class);
        coreUser.setRoleId(record.getGroupType());
        coreUser.setRoleId("org");
        save(coreUser);
        return coreUser;
    }

    /**
     * Pages judge records (alias yjr) created by userId under operatorId. For the org and oldOrg
     * roles, each record on the returned page then gets its station list attached in place.
     */
    public void customerPage(String userId, CustomerPageDTO customerPageDTO, Page<CustomerPageVo> pageInfo, String operatorId) {
        TQueryWrapper<CoreUser> wrapper = new TQueryWrapper<>();
        wrapper.eq("yjr.is_deleted", 0);
        wrapper.eqNotEmpty("yjr.id", customerPageDTO.getId());
        wrapper.eqNotEmpty("yjr.status", customerPageDTO.getStatus());
        wrapper.eq("yjr.create_id", userId);
        wrapper.eqNotEmpty("yjr.group_type", customerPageDTO.getRoleId());
        wrapper.eq("yjr.operator_id", operatorId);
        wrapper.eqNotEmptyLike("yjr.address", customerPageDTO.getAddress());
        wrapper.orderByDesc("yjr.create_time");
        customerPageDTO.likeColumns(wrapper, "yjr.name");
        Page<CustomerPageVo> customerPage = getBaseMapper().customerPage(pageInfo, wrapper, userId);
        if (Objects.equals(customerPageDTO.getRoleId(), "org") || Objects.equals(customerPageDTO.getRoleId(), "oldOrg")) {
            List<CustomerPageVo> records = customerPage.getRecords();
            for (CustomerPageVo record : records) {
                // Records whose status is not 0, 2, 3 or -1 are built live from the database. All
                // other records are rebuilt from the JSON snapshot in their own jsonBody further
                // down.
                if (!Objects.equals(record.getStatus(), "0") && !Objects.equals(record.getStatus(), "2") && !Objects.equals(record.getStatus(), "3") && !Objects.equals(record.getStatus(), "-1")) {
                    // Pending stations come first; their jsonBody, when present, is an array of
                    // device objects copied by matching property names.
                    List<CustomerStationPageVo> customerStationPageVos = getBaseMapper().selWaitStationPage(record.getId(), operatorId);
                    for (CustomerStationPageVo customerStationPage : customerStationPageVos) {
                        String jsonBody = customerStationPage.getJsonBody();
                        if (StrUtil.isNotEmpty(jsonBody)) {
                            List<CustomerDevicePageVo> customerDevicePageVos = new LinkedList<>();
                            JSONArray stationPageDevice = JSONObject.parseArray(jsonBody);
                            for (Object o : stationPageDevice) {
                                JSONObject entries = JSONObject.parseObject(o.toString());
                                CustomerDevicePageVo vo = BeanUtil.copyProperties(entries, CustomerDevicePageVo.class);
                                customerDevicePageVos.add(vo);
                            }
                            customerStationPage.setDevicePageVos(customerDevicePageVos);
                        }
                    }

                    // customerStationPageVos加入客户未巡检站点
                    List<CustomerStationPageVo> allStationPageVos = new LinkedList<>(customerStationPageVos);

                    // The joined result is a flat list of rows; only rows belonging to this org
                    // that carry a station id are kept, then grouped so each station yields one
                    // entry.
                    List<CustomerAllPageVo> customerAllPageVos = getBaseMapper().customerStationPage(record.getId(), operatorId);
                    List<CustomerAllPageVo> stationRows = customerAllPageVos.stream().filter(obj -> {
                        return Objects.equals(obj.getOrgId(), record.getId()) && StrUtil.isNotEmpty(obj.getStationId());
                    }).collect(Collectors.toList());
                    Map<String, List<CustomerAllPageVo>> stationMap = stationRows.stream().collect(Collectors.groupingBy(CustomerAllPageVo::getStationId));
                    stationMap.forEach((k, v) -> {
                        CustomerStationPageVo vo = new CustomerStationPageVo();
                        // Only the first row of each group is read, because station columns repeat
                        // on every device row of the same station. Status "1" marks joined
                        // stations, unlike the pending ones.
                        for (CustomerAllPageVo pageVo : v) {
                            vo.setId(pageVo.getStationId());
                            vo.setName(pageVo.getStationName());
                            vo.setType(pageVo.getStationType());
                            vo.setGroupTypeId(pageVo.getStationId());
                            vo.setAddress(pageVo.getStationAddress());
                            vo.setDetailAddress(pageVo.getStationDetailAddress());
                            vo.setVenuesImg(pageVo.getStationVenuesImg());
                            vo.setTNum120(pageVo.getTNum120());
                            vo.setTNum240(pageVo.getTNum240());
                            vo.setStorefrontImg(pageVo.getStorefrontImg());
                            vo.setInstallSiteImg(pageVo.getInstallSiteImg());
                            vo.setEatingEnvironmentImg(pageVo.getEatingEnvironmentImg());
                            vo.setOthersImg(pageVo.getOthersImg());
                            vo.setTypeRemark(pageVo.getTypeRemark());
                            vo.setStatus("1");
                            break;
                        }
                        // Device lists are attached only for the org role; oldOrg stations from
                        // the join get none.
                        if (Objects.equals(customerPageDTO.getRoleId(), "org")) {
                            // Pending devices of the station come first, followed by one entry
                            // with status "1" for each joined row that carries a device id.
                            List<CustomerDevicePageVo> customerDevicePageVos = new LinkedList<>(getBaseMapper().selWaitDevicePage(k, operatorId));
                            List<CustomerAllPageVo> deviceRows = v.stream().filter(obj -> {
                                return Objects.equals(k, obj.getStationId()) && StrUtil.isNotEmpty(obj.getDeviceId());
                            }).collect(Collectors.toList());
                            Map<String, List<CustomerAllPageVo>> deviceMap = deviceRows.stream().collect(Collectors.groupingBy(CustomerAllPageVo::getDeviceId));
                            deviceMap.forEach((deviceKey, deviceValue) -> {
                                for (CustomerAllPageVo customerAllPageVo : deviceValue) {
                                    CustomerDevicePageVo deviceVo = new CustomerDevicePageVo();
                                    deviceVo.setId(customerAllPageVo.getDeviceId());
                                    deviceVo.setUid(customerAllPageVo.getDeviceUid());
                                    deviceVo.setType(customerAllPageVo.getDeviceType());
                                    deviceVo.setAddress(customerAllPageVo.getDeviceAddress());
                                    deviceVo.setDetailAddress(customerAllPageVo.getDeviceDetailAddress());
                                    deviceVo.setDataRecordSource(customerAllPageVo.getDeviceDataRecordSource());
                                    deviceVo.setClearingConfigName(customerAllPageVo.getDeviceClearingConfigName());
                                    deviceVo.setStatus("1");
                                    customerDevicePageVos.add(deviceVo);
                                }
                            });
                            vo.setDevicePageVos(customerDevicePageVos);
                        }

                        allStationPageVos.add(vo);
                    });
                    record.setStationPageVos(allStationPageVos);
                    // Skips the snapshot parsing below for records already built live.
                    continue;
                }
                // The snapshot is an array of station objects, each optionally holding a
                // devicePageVos array. A station without one gets an empty list instead of null.
                String jsonBody = record.getJsonBody();
                JSONArray jsonArray = JSONObject.parseArray(jsonBody);
                List<CustomerStationPageVo> stationPageList = new LinkedList<>();
                for (Object entry : jsonArray) {
                    JSONObject entries = JSONObject.parseObject(entry.toString());
                    CustomerStationPageVo vo = BeanUtil.copyProperties(entries, CustomerStationPageVo.class);
                    List<CustomerDevicePageVo> devicePageVoList = new LinkedList<>();
                    JSONArray devicePageVos = entries.getJSONArray("devicePageVos");
                    if (devicePageVos != null) {
                        for (Object devicePage : devicePageVos) {
                            JSONObject deviceJson = JSONObject.parseObject(devicePage.toString());
                            CustomerDevicePageVo devicePageVo = BeanUtil.copyProperties(deviceJson, CustomerDevicePageVo.class);
                            devicePageVoList.add(devicePageVo);
                        }
                    }
                    vo.setDevicePageVos(devicePageVoList);
                    stationPageList.add(vo);
                }
                record.setStationPageVos(stationPageList);
            }
        }
    }

    /**
     * Lists only channels with status 1 under the operator, newest first, with an optional address
     * match; the page is filled into pageInfo.
     */
    public void channelPage(String userId, ChannelPageDTO channelPageDTO, Page<CustomerPageVo> pageInfo, String operatorId) {
        TQueryWrapper<CoreUser> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("status", 1);
        wrapper.eq("role_id", "channel");
        wrapper.eq("operator_id", operatorId);
        wrapper.eqNotEmptyLike("address", channelPageDTO.getAddress());
        wrapper.orderByDesc("create_time");
        getBaseMapper().channelPage(pageInfo, wrapper);
    }

    /**
     * ids is comma-separated. A missing id aborts the call before anything is saved, because the
     * batch write runs only after every id is loaded.
     */
    public void upCreateUser(String ids, String userId) {
        String[] split = ids.split(",");
        List<CoreUser> list = new ArrayList<>();
        for (String s : split) {
            CoreUser byId = getById(s);
            apiTrue(byId == null, "用户不存在，修改失败!");
            byId.setCreateId(userId);
            list.add(byId);
        }
        if (CollUtil.isNotEmpty(list)) {
            saveOrUpdateBatch(list);
        }
    }

    /**
     * Pays approved (judge_status 1), not-yet-paid (is_withdrawals 0) records one at a time.
     * Without a transaction, each record's update stands even if a later one fails. A failed name
     * or no guard stops the remaining records.
     */
    public void addWithdrawals() throws AlipayApiException {
        List<YxrWithdrawalsRecord> selectList = withdrawalsRecordService.getBaseMapper().selectList(new QueryWrapper<YxrWithdrawalsRecord>()
                .eq("is_deleted", 0)
                .eq("judge_status", 1)
                .eq("is_withdrawals", 0));
        for (YxrWithdrawalsRecord withdrawalsRecord : selectList) {
            // Waits five seconds before each transfer, so n records take at least 5n seconds.
            ThreadUtil.sleep(5000);
            YxrClearingAccount clearingAccount = clearingAccountService.getById(withdrawalsRecord.getAccountId());
            JSONObject jsonObject = JSONObject.parseObject(clearingAccount.getPayConfig());
            String name = jsonObject.getString("name");
            String no = jsonObject.getString("no");
            apiTrue(StrUtil.isEmpty(name), "提现账号支付宝姓名不能为空");
            apiTrue(StrUtil.isEmpty(no), "提现账号支付宝手机号不能为空");

            // The record's no is sent as the transfer's order number, and the raw response body is
            // kept on the record whether the transfer succeeds or fails.
            AlipayFundTransUniTransferResponse response = AliPayConfig.withdrawals(withdrawalsRecord.getNo(), name, no, withdrawalsRecord.getAmount());
            // 新增支付宝记录
            withdrawalsRecord.setAliResult(response.getBody());
            if (response.isSuccess()) {
                withdrawalsRecord.setStatus(1);
                withdrawalsRecord.setIsWithdrawals(1);
                CoreUser user = getById(clearingAccount.getTypeUserId());
                // Spending type 0 logs the payout with the user's current balance, which already
                // had the amount deducted when the withdrawal was requested.
                incomeSpendingRecordService.addSpendingRecord(0, withdrawalsRecord.getAmount().toString(), user.getBalance().toString(), withdrawalsRecord.getId(), "提现");
                updateById(user);
            } else {
                // Status 2 marks a failed transfer. When payThrowError raises an ApiException, its
                // response message becomes failRemark.
                withdrawalsRecord.setStatus(2);
                try {
                    AliPayConfig.payThrowError(response);
                } catch (ApiException e) {
                    withdrawalsRecord.setFailRemark(e.getApiResp().getMessage());
                }
            }
            withdrawalsRecordService.updateById(withdrawalsRecord);
        }
    }


    /**
     * Returns a judge record's group history, newest judge_time first.
     */
    public List<JudgeGroupRecordListVo> customerJudgeList(String id) {
        return yxrJudgeGroupRecordMapper.selList(new QueryWrapper<JudgeGroupRecordListVo>()
                .eq("yjgr.is_deleted", 0)
                .eq("yjgr.record_id", id)
                .orderByDesc("yjgr.judge_time"));
    }

    /**
     * Returns one entry per month from the start date. Rows are keyed by month number only, so the
     * same month in two years shares a count. The leading zero is dropped by removing every "0":
     * "03" becomes "3", while "10" does not start with "0" and stays "10". Starting in month 3
     * with three months gives "3", "4", "5".
     */
    public List<CountNewUserVo> countYearNewUser(String userId, String address, DateTime dateTimeStart, DateTime dateTimeEnd, String roleId) {
        List<CountNewUserVo> result = new ArrayList<>();
        TLambdaQueryWrapper<CoreUser> wrapper = new TLambdaQueryWrapper<>();
        wrapper.eq(DaoBase::getIsDeleted, 0);
        wrapper.eqNotEmpty(CoreUser::getOperatorId, userId);
        wrapper.eqNotEmptyLike(CoreUser::getAddress, address);
        wrapper.between(DaoBase::getCreateTime, dateTimeStart, dateTimeEnd);
        wrapper.eq(CoreUser::getRoleId, roleId);
        List<CoreUser> coreUsers = getBaseMapper().selectList(wrapper);
        Map<String, List<CoreUser>> map = coreUsers.stream()
                .collect(Collectors.groupingBy(obj -> DateUtil.format(obj.getCreateTime(), "MM")));
        int months = Math.toIntExact(DateUtil.betweenMonth(dateTimeStart, dateTimeEnd, true));
        for (int i = 0; i < months; i++) {
            CountNewUserVo vo = new CountNewUserVo();
            String format = DateUtil.format(DateUtil.offsetMonth(dateTimeStart, i), "MM");
            vo.setNum(0);
            List<CoreUser> users = map.get(format);
            vo.setTime(StrUtil.startWith(format, "0") ? format.replace("0", "") : format);
            if (CollUtil.isNotEmpty(users)) {
                vo.setNum(users.size());
            }
            result.add(vo);
        }
        return result;
    }

    public List<StationCountVo> countRegionOrg(Integer type, String address, String id) {
        String typeName = "";
        // Type 0 groups by the first address segment, type 1 by the first two, and type 2 by the
        // full address; any other type is rejected.
        if (type == 0) {
            typeName = "SUBSTRING_INDEX(address,'-',1)";
        } else if (type == 1) {
            typeName = "SUBSTRING_INDEX(address,'-',2)";
        } else if (type == 2) {
            typeName = "address";
        } else {
            throw new ApiException("未知类型，查询失败！");
        }
        TQueryWrapper<CoreUser> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eqNotEmpty("operator_id", id);
        wrapper.eq("role_id", "org");
        wrapper.eqNotEmptyLike("address", address);
        wrapper.groupBy(typeName);
        // The grouping expression is also passed to the mapper so it can be selected as the name.
        List<StationCountVo> vos = getBaseMapper().countRegionOrg(wrapper, typeName);
        // Names keep only their last segment, so "A-B" under type 1 is shown as "B".
        for (StationCountVo stationCountVo : vos) {
            String[] split = stationCountVo.getName().split("-");
            stationCountVo.setName(split[split.length - 1]);
        }
        return vos;
    }

    public CountOperatorGoalVO countOperatorGoal(String userId, String address) {
        CountOperatorGoalVO countOperatorGoalVO = new CountOperatorGoalVO();

        TQueryWrapper<YxrOperatorGoal> qWrapper = new TQueryWrapper<>();
        qWrapper.eq("yog.is_deleted", 0);
        qWrapper.eqNotEmpty("yog.operator_id", userId);
        qWrapper.eqNotEmptyLike("cu.address", address);
        // Sums operator goals through a mapper query that joins users as cu so the address filter
        // applies; an empty result is reported as "0".
        String goal = yxrOperatorGoalService.getBaseMapper().sum(qWrapper);
        countOperatorGoalVO.setGoal(StrUtil.isEmpty(goal) ? "0" : goal);

        TQueryWrapper<CoreUser> orgWrapper = new TQueryWrapper<>();
        orgWrapper.eq("is_deleted", 0);
        orgWrapper.eq("role_id", "org");
        orgWrapper.eqNotEmpty("operator_id", userId);
        orgWrapper.eqNotEmptyLike("address", address);
        // Counts org users created since the start of the current month.
        orgWrapper.ge("create_time", DateUtil.beginOfMonth(DateUtil.date()));
        long count = count(orgWrapper);
        countOperatorGoalVO.setNum(String.valueOf(count));
        return countOperatorGoalVO;
    }

    /**
     * Returns operator rows, optionally narrowed to one id and an address match.
     */
    public List<CoreUser> byOperatorId(String userId, String address) {
        TQueryWrapper<CoreUser> wrapper = new TQueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("role_id", "operator");
        wrapper.eqNotEmpty("id", userId);
        wrapper.eqNotEmptyLike("address", address);
        return getBaseMapper().selectList(wrapper);
    }

    /**
     * Sets clearing_config_id by id alone, with no is_deleted condition.
     */
    public void upConfig(String userId, String clearingConfigId) {
        update(new UpdateWrapper<CoreUser>()
                .set("clearing_config_id", clearingConfigId)
                .eq("id", userId));
    }
}
