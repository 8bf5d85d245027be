/*
 * Adds a signed purchase-token payload to the base response, which callers can parse into purchase
 * details once the response code reports success.
 */
package com.belvalix.circle.component.pay.huawei.model;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.util.Objects;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VerifyPurchasesTokensResponse extends HuaweiPayResponse {

    private static final long serialVersionUID = 1L;

    private String purchaseTokenData;
    private String dataSignature;
    private String signatureAlgorithm;

    /**
     * Deserializes the purchaseTokenData string again on each call, so repeated calls build new
     * objects.
     */
    public HuaweiInAppPurchaseDetails getInAppPurchaseDetails() {
        return JacksonUtils.readValue(purchaseTokenData, HuaweiInAppPurchaseDetails.class);
    }

    /**
     * Success requires the response code to be exactly "0", so a null code counts as failure.
     */
    public boolean isSuccess() {
        return Objects.equals(getResponseCode(), "0");
    }

}
