package com.belvalix.circle.component.pay.paypal.service;

import java.io.Serial;
import java.io.Serializable;
import lombok.Data;

/**
 * 创建 订单返回结果.
 *
 */
@Data
public class PayPalPlaceAnOrderResult implements Serializable {

    /**
     * Fixed so serialized results stay readable across builds.
     */
    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * third pay trade NO.
     */
    private String tradeNo;

    /**
     * PAYPAL order ID.
     */
    private String orderId;

    /**
     * URL.
     */
    private String requestUrl;

    /**
     * 状态.
     */
    private Integer status;

    /**
     * Carried with the result; this class neither computes nor checks it.
     */
    private String sign;

}
