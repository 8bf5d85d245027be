/*
 * Models a PayerMax payment callback. The static serializable() method turns the callback's JSON
 * text into this Lombok @Data bean through JacksonUtils. The amounts and the exchange rate stay
 * strings, so callers must parse them into numbers themselves. Status is a boxed Integer, so it
 * stays null when its key is absent from the JSON.
 */
package com.belvalix.circle.component.pay.paymax.service;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PayMaxReceivePaymentNotice implements Serializable {

    private static final Logger log = LoggerFactory
            .getLogger(PayMaxReceivePaymentNotice.class);

    /**
     * A fixed UID keeps Java-serialized copies readable while the field layout stays the same.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 字段名称：商户号
     * 字段含义：商户在PayerMax系统的商户标识
     */
    private String merchantId;

    /**
     * 字段名称：交易流水号
     * 字段含义：PayerMax平台的交易号
     */
    private String tradeOrderNo;

    /**
     * 字段名称：商户支付订单号
     * 字段含义：商户提供给PayerMax平台的订单号
     */
    private String orderId;

    /**
     * 字段名称：本次回调的订单状态
     */
    private Integer status;

    /**
     * 字段名称：商户签约国家
     */
    private String countryCode;

    /**
     * 字段名称：订单金额
     */
    private String totalAmount;

    /**
     * 字段名称：订单币种
     */
    private String currency;

    /**
     * 字段名称：支付方式编码
     * 字段含义：用户实际使用的支付方式编码
     */
    private String paymentType;

    /**
     * 字段名称：支付金额
     * 字段含义：用户实际支付的金额
     */
    private String payAmount;

    /**
     * 字段名称：支付币种
     * 字段含义：用户实际支付币种
     */
    private String payCurrency;

    /**
     * 字段名称：汇率
     */
    private String exchangeRate;

    /**
     * 字段名称：错误码
     */
    private String errorCode;

    /**
     * 字段名称：错误信息
     */
    private String errorMsg;

    /**
     * 字段名称：签名
     */
    private String sign;

    /**
     * 字段名称：商户备注
     */
    private String reference;

    /**
     * Despite its name, this parses JSON into a new instance. What malformed input yields depends
     * on JacksonUtils.readValue.
     */
    public static PayMaxReceivePaymentNotice serializable(String jsonData) {
        return JacksonUtils.readValue(jsonData, PayMaxReceivePaymentNotice.class);
    }
}
