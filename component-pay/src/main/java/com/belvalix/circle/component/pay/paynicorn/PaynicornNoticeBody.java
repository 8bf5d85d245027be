/*
 * Holds the decoded payment notification fields and sorts its status string into success, failure
 * or processing.
 */
package com.belvalix.circle.component.pay.paynicorn;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * Paynicorn 通知内容
 */
@Slf4j
@Data
public class PaynicornNoticeBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 金额
     */
    private String amount;

    private String code;

    private String countryCode;

    /**
     * 币种
     */
    private String currency;

    private String memo;

    /**
     * 信息
     */
    private String message;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * 支付渠道
     */
    private String payMethod;

    private String pricingAmount;

    private String pricingCurrency;

    /**
     * -1 正在支付中
     *  0 支付失败
     *  1 支付成功
     */
    private String status;

    private String txnId;

    /**
     * Status is matched as an exact string through Objects.equals, so a null status gives false
     * rather than throwing; "1" means success.
     */
    public boolean paySuccess() {
        return Objects.equals(status, "1");
    }

    /**
     * "0" means failure.
     */
    public boolean payFail() {
        return Objects.equals(status, "0");
    }

    /**
     * "-1" means processing. Any other value, null included, matches none of the three checks.
     */
    public boolean payProcessing() {
        return Objects.equals(status, "-1");
    }
}
