/*
 * Carries the single grant_type field of an OAuth token request; JsonProperty makes Jackson read
 * and write grantType under that name.
 */
package com.belvalix.circle.component.pay.paypal.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serial;
import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 鉴权请求令牌参数.
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class PayPalTokenParam implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    /**
     * The resulting grant type is grant_type=value.
     */
    @JsonProperty("grant_type")
    private String grantType;

    /**
     * Returns a new param preset to client_credentials, the same grant PaypalServiceImpl sends
     * when it refreshes its token.
     */
    public static PayPalTokenParam buildGrantType() {
        return PayPalTokenParam.builder().grantType("client_credentials").build();
    }

}
