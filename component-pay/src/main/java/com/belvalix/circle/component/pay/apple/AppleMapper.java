/*
 * Spring-registered MapStruct mapper whose single default method builds a LatestEffectiveBody from
 * a VerifyReceiptBody.
 */
package com.belvalix.circle.component.pay.apple;

import java.util.Objects;

import org.mapstruct.Mapper;

@Mapper(componentModel = "spring")
public interface AppleMapper {

    /**
     * Copies only environment, latest receipt and status, so pendingRenewalInfo and
     * latestReceiptInfo stay null on the result; a null body yields null.
     */
    default LatestEffectiveBody toLatestEffectiveBody(VerifyReceiptBody body){
        if (Objects.isNull(body)) {
            return null;
        }
        LatestEffectiveBody effectiveBody = new LatestEffectiveBody();
        effectiveBody.setEnvironment(body.getEnvironment());
        effectiveBody.setLatestReceipt(body.getLatestReceipt());
        effectiveBody.setStatus(body.getStatus());
        return effectiveBody;
    }

}
