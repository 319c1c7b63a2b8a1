/*
 * Sends single Alipay transfers for withdrawals and turns a failed response into an ApiException.
 * Spring injects the four settings through instance setters that write static fields, which lets
 * callers use the static methods without a bean. Each setter clears the cached client, and
 * client() builds a DefaultAlipayClient from whatever values are current on its next call.
 * withdrawals returns the raw response, and payThrowError decides whether it counts as a failure.
 */
package com.velvavia.project.yxr.config.aliPayConfig;

import cn.hutool.core.util.StrUtil;
import com.alipay.api.AlipayApiException;
import com.alipay.api.AlipayClient;
import com.alipay.api.DefaultAlipayClient;
import com.alipay.api.domain.AlipayFundTransUniTransferModel;
import com.alipay.api.domain.Participant;
import com.alipay.api.request.AlipayFundTransUniTransferRequest;
import com.alipay.api.response.AlipayFundTransUniTransferResponse;
import com.velvavia.util.exception.ApiException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 支付宝单笔转账（提现）；设置项 alipay.gateway-url、alipay.app-id、alipay.private-key（应用私钥，PKCS8 Base64）、
 * alipay.public-key（支付宝公钥 Base64），调用方静态使用
 */
@Component
public class AliPayConfig {

    private static String gatewayUrl;
    private static String appId;
    private static String privateKey;
    private static String publicKey;
    /**
     * Shared by all callers; volatile so a client built or cleared on one thread is seen by the
     * others. Null means the next client() call rebuilds it from the current settings.
     */
    private static volatile AlipayClient client;

    @Value("${alipay.gateway-url:https://openapi.alipay.com/gateway.do}")
    public void setGatewayUrl(String value) {
        gatewayUrl = value;
        // Clearing the cache makes the next client() call use the new value; the other three
        // setters do the same for their setting.
        client = null;
    }

    @Value("${alipay.app-id:}")
    public void setAppId(String value) {
        appId = value;
        client = null;
    }

    @Value("${alipay.private-key:}")
    public void setPrivateKey(String value) {
        privateKey = value;
        client = null;
    }

    @Value("${alipay.public-key:}")
    public void setPublicKey(String value) {
        publicKey = value;
        client = null;
    }

    private static AlipayClient client() {
        // The field is read once into a local, so the null check and the returned value are the
        // same instance even if a setter clears the field in between.
        AlipayClient c = client;
        if (c == null) {
            // Requests are built as json in UTF-8 and signed with RSA2. privateKey signs outgoing
            // requests and publicKey verifies the responses.
            c = new DefaultAlipayClient(gatewayUrl, appId, privateKey, "json", "UTF-8", publicKey, "RSA2");
            client = c;
        }
        return c;
    }

    /**
     * 转账到支付宝账户
     *
     * @param no      商户订单号（提现单号）
     * @param name    收款人支付宝姓名
     * @param account 收款人支付宝登录号（手机号）
     * @param amount  金额，元
     */
    public static AlipayFundTransUniTransferResponse withdrawals(String no, String name, String account, BigDecimal amount) throws AlipayApiException {
        Participant payee = new Participant();
        payee.setIdentity(account);
        payee.setIdentityType("ALIPAY_LOGON_ID");
        payee.setName(name);

        AlipayFundTransUniTransferModel model = new AlipayFundTransUniTransferModel();
        model.setOutBizNo(no);
        // Rounds to two decimals and writes no exponent, e.g. 12.345 becomes "12.35" and 1E+1
        // becomes "10.00".
        model.setTransAmount(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        model.setProductCode("TRANS_ACCOUNT_NO_PWD");
        model.setBizScene("DIRECT_TRANSFER");
        model.setOrderTitle("提现");
        model.setPayeeInfo(payee);

        AlipayFundTransUniTransferRequest request = new AlipayFundTransUniTransferRequest();
        request.setBizModel(model);
        return client().execute(request);
    }

    /**
     * 支付宝未成功时抛出 ApiException，消息取 subMsg，否则 msg
     */
    public static void payThrowError(AlipayFundTransUniTransferResponse response) {
        if (response == null) {
            throw new ApiException("支付宝无响应");
        }
        if (!response.isSuccess()) {
            // subMsg wins when non-empty. If subMsg is empty and msg is set, msg is used; if both
            // are empty, the fixed fallback text is used.
            String message = StrUtil.isNotEmpty(response.getSubMsg()) ? response.getSubMsg() : response.getMsg();
            throw new ApiException(StrUtil.isEmpty(message) ? "支付宝转账失败" : message);
        }
    }
}
