/*
 * Calls the PayPal REST API through one RcHttpClient, blocking on each reply, with every URL built
 * from apiBaseUrl. Every call except getToken(authorization, param) authenticates through the
 * no-arg getToken. That method caches one access token and its expiry in instance fields, filling
 * them lazily on the first call. Once the token lapses, it fetches a new one with a Basic
 * credential.
 */
package com.belvalix.circle.component.pay.paypal.service;

import com.belvalix.circle.component.pay.paypal.PayPalPlaceAnOrderParam;
import com.belvalix.circle.component.pay.paypal.PayPalTokenResponse;
import com.belvalix.circle.component.pay.paypal.props.PayPalProperties;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;

public class PaypalServiceImpl implements PaypalService {


    /**
     * Last accepted token reply; null until the first authenticated call succeeds.
     */
    private PayPalTokenResponse token;

    /**
     * Starts at construction time; while token is null the first call still fetches. Later it is
     * set 120 seconds before the reported expiry.
     */
    private Date tokenExpires = DateUtils.now();

    private final PayPalProperties payPalProperties;

    private final RcHttpClient rcHttpClient = RcHttpClient.builder().build();

    /**
     * 鉴权.
     */
    private static final String AUTHORIZATION = "Authorization";

    public PaypalServiceImpl(PayPalProperties payPalProperties) {
        this.payPalProperties = payPalProperties;
    }

    @Override
    public PayPalResponse placeAnOrder(PayPalPlaceAnOrderParam payPalPlaceAnOrderParam) {

        // Blocks until the reply arrives and maps it to PayPalResponse; isSuccess tells a CREATED
        // order from other replies.
        return rcHttpClient.post()
                .uri(payPalProperties.getApiBaseUrl() + "/v2/checkout/orders")
                .header(AUTHORIZATION, this.getToken())
                .contentType("application/json")
                .bodyValue(payPalPlaceAnOrderParam)
                .retrieve()
                .bodyToEntity(PayPalResponse.class)
                .block();
    }

    @Override
    public PayPalTokenResponse getToken(String authorization, PayPalTokenParam payPalTokenParam) {

        // Sends the caller's Authorization header as given and neither reads nor updates the
        // cached token.
        return rcHttpClient.post()
                .uri(payPalProperties.getApiBaseUrl() + "/v1/oauth2/token")
                .header(AUTHORIZATION, authorization)
                .contentType("application/json")
                .bodyValue(payPalTokenParam)
                .retrieve()
                .bodyToEntity(PayPalTokenResponse.class)
                .block();
    }

    @Override
    public String checkNotice(String eventId) {
        // eventId is concatenated into the path as given; the event is returned as raw text for
        // the caller to inspect.
        return rcHttpClient.get()
                .uri(payPalProperties.getApiBaseUrl()
                        + "/v1/notifications/webhooks-events/" + eventId)
                .header(AUTHORIZATION, this.getToken())
                .retrieve()
                .bodyToEntity(String.class)
                .block();
    }


    /**
     * 主动捕获付款.
     *
     * @param orderNo 订单号.
     */
    @Override
    public String capturePaymentOrder(String orderNo) {

        // Posts no body, so the order id in the path alone selects what is captured.
        return this.rcHttpClient.post()
                .uri(payPalProperties.getApiBaseUrl()
                        + "/v2/checkout/orders/" + orderNo + "/capture")
                .header(AUTHORIZATION, this.getToken())
                .contentType("application/json")
                .retrieve()
                .bodyToEntity(String.class)
                .block();
    }

    /**
     * 获取订单信息.
     *
     * @param orderNo 订单号.
     */
    @Override
    public String getOrder(String orderNo) {
        return this.rcHttpClient.get()
                .uri(payPalProperties.getApiBaseUrl()
                        + "/v2/checkout/orders/" + orderNo)
                .header(AUTHORIZATION, this.getToken())
                .retrieve()
                .bodyToEntity(String.class)
                .block();
    }

    /**
     * 获取捕获付款信息.
     *
     * @param capturesNo 捕获订单号.
     */
    @Override
    public String getCapturesOrder(String capturesNo) {
        // Takes a capture id, which is a different identifier from the order id used by getOrder
        // and capturePaymentOrder.
        return this.rcHttpClient.get()
                .uri(payPalProperties.getApiBaseUrl()
                        + "/v2/payments/captures/" + capturesNo)
                .header(AUTHORIZATION, this.getToken())
                .contentType("application/json")
                .retrieve()
                .bodyToEntity(String.class)
                .block();
    }

    /**
     * Returns typeAccessToken of the cached reply while tokenExpires is still in the future.
     * Otherwise it requests, validates and caches a new token.
     */
    public String getToken() {
        if (Objects.nonNull(this.token) && tokenExpires.after(DateUtils.now())) {
            return this.token.typeAccessToken();
        }
        // The credential is the Base64 of merchantId:secretKey in ISO-8859-1. For example, id m
        // and key k give Basic bTpr.
        PayPalTokenResponse tokenResponse = getToken(
                "Basic " + Base64.getEncoder().encodeToString((payPalProperties.getMerchantId() + ":" + payPalProperties.getSecretKey()).getBytes(StandardCharsets.ISO_8859_1)),
                PayPalTokenParam.builder().grantType("client_credentials").build()
        );
        // A null reply or blank access token throws before the fields change, so the old token and
        // expiry stay and the next call retries.
        if (Objects.isNull(tokenResponse)) {
            throw new IllegalArgumentException("Request paypal token fail.");
        }
        if (StringUtils.isBlank(tokenResponse.getAccessToken())) {
            throw new IllegalArgumentException("Request paypal response [accessToken] error.");
        }
        this.token = tokenResponse;
        // Refreshes 120 seconds early. For example, expiresIn 32400 caches for 32280 seconds,
        // while expiresIn of 120 or less lands at or before now, so the next call fetches again.
        tokenExpires = DateUtils.nowPlusSeconds(tokenResponse.getExpiresIn().intValue() - 120);
        return tokenResponse.typeAccessToken();
    }
}
