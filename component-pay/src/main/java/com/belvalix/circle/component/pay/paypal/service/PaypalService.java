/*
 * Contract for PayPal REST calls: create an order, fetch an OAuth token, look up a webhook event,
 * capture an order, and read an order or a capture. The last four return the raw response body as
 * a String.
 */
package com.belvalix.circle.component.pay.paypal.service;

import com.belvalix.circle.component.pay.paypal.PayPalPlaceAnOrderParam;
import com.belvalix.circle.component.pay.paypal.PayPalTokenResponse;

public interface PaypalService {

    /**
     * 通过 paypal 开发平台 下单.
     */
    PayPalResponse placeAnOrder(PayPalPlaceAnOrderParam payPalPlaceAnOrderParam);

    /**
     * 获得paypal开发平台 token.
     */
    PayPalTokenResponse getToken(String authorization, PayPalTokenParam payPalTokenParam);

    /**
     * 校验 通知是否真实.
     */
    String checkNotice(String eventId);

    String capturePaymentOrder(String orderNo);

    String getOrder(String orderNo);

    String getCapturesOrder(String capturesNo);

}
