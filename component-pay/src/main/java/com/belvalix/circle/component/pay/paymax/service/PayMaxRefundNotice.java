/*
 * Models a PayerMax refund callback. The static serializable() method turns the JSON text into
 * this Lombok @Data bean through JacksonUtils. The refund amount is kept as a string, and status
 * is a boxed Integer that stays null when its key is absent.
 */
package com.belvalix.circle.component.pay.paymax.service;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PayMaxRefundNotice implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(PayMaxRefundNotice.class);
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
     * 字段名称：退款流水号
     * 字段含义：PayerMax平台生成的退款流水号
     */
    private String refundId;

    /**
     * 字段名称：订单在PayerMax的流水号
     * 字段含义：该笔退款对应的原始交易的PayerMax平台流水号
     */
    private String tradeNo;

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
     * 字段名称：退款金额
     * 字段含义：本次退款金额
     */
    private String refundAmount;

    /**
     * 字段名称：退款币种
     * 字段含义：退款的币种
     */
    private String currency;

    /**
     * 字段名称：错误码
     */
    private String errorCode;

    /**
     * 字段名称：错误信息
     */
    private String errorMsg;


    /**
     * Returns a new instance on each call. What malformed input yields depends on
     * JacksonUtils.readValue.
     */
    public static PayMaxRefundNotice serializable(String jsonData) {
        return JacksonUtils.readValue(jsonData, PayMaxRefundNotice.class);
    }
}
