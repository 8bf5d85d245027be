/*
 * Places orders with the PayerMax gateway: fills merchant and app IDs from configuration,
 * serialises the parameter to JSON, RSA-signs that JSON and posts it with a "sign" header, waiting
 * for the reply as a PayMaxResponse.
 */
package com.belvalix.circle.component.pay.paymax.service;

import com.belvalix.circle.component.pay.paymax.PayMaxUtils;
import com.belvalix.circle.component.pay.paymax.props.PayerMaxProperties;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class PayerMaxService {

    /**
     * Profile name; any value but "prod" logs each request.
     */
    private final String active;
    private final PayerMaxProperties payerMaxProperties;

    private final RcHttpClient rcHttpClient = RcHttpClient.builder().build();

    public PayerMaxService(String active, PayerMaxProperties payerMaxProperties) {
        this.active = active;
        this.payerMaxProperties = payerMaxProperties;
    }

    public PayMaxResponse placeAnOrder(PlaceAnOrderParam param) {

        // Overwrites any merchant or app ID already set on the caller's param.
        param.setMerchantId(payerMaxProperties.getMerchantId());
        param.setAppId(payerMaxProperties.getAppId());
        String url = payerMaxProperties.getGatewayBaseUrl() + "/aggregate-pay-gate/api/gateway";
        String json = JacksonUtils.toJson(param);
        // The signature covers this exact string, so the same json must be the request body.
        String sign = PayMaxUtils.signRsa(json, payerMaxProperties.getRsaPrivateKey());

        if (!Objects.equals(active, "prod")) {
            log.warn("Request: {}\nParam:{}\nSign:{}", url, json, sign);
        }

        return rcHttpClient.post().uri(url)
                .header("sign", sign)
                .contentType("application/json")
                .bodyValue(json)
                .retrieve()
                .bodyToEntity(PayMaxResponse.class)
                .block();
    }

}
