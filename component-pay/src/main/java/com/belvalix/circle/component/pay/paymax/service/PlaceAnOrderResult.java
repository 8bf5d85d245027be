/*
 * Carries the outcome of placing an order: trade and order numbers, payment link, status and
 * signature. It can be built through the Lombok builder or either constructor.
 */
package com.belvalix.circle.component.pay.paymax.service;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PlaceAnOrderResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 交易订单号
     */
    private String tradeNo;

    /**
     * 支付订单号
     */
    private String orderId;

    /**
     * 付款链接
     */
    private String requestUrl;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 签名结果
     */
    private String sign;
}
