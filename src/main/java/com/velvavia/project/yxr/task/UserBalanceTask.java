/*
 * Spring bean that runs two timed jobs, with cron expressions read from yxr.cron.balance and
 * yxr.cron.withdrawals. Each job only delegates to CoreUserService, where all the work happens.
 */
package com.velvavia.project.yxr.task;

import com.alipay.api.AlipayApiException;
import com.velvavia.project.yxr.services.user.CoreUserService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 定时任务: 解冻金额入账、支付宝提现打款
 */
@Component
public class UserBalanceTask {

    @Resource
    CoreUserService coreUserService;

    @Scheduled(cron = "${yxr.cron.balance}")
    public void addBalance() {
        coreUserService.addBalance();
    }

    /**
     * An AlipayApiException from the service propagates out of this run of the job.
     */
    @Scheduled(cron = "${yxr.cron.withdrawals}")
    public void addWithdrawals() throws AlipayApiException {
        coreUserService.addWithdrawals();
    }

}
