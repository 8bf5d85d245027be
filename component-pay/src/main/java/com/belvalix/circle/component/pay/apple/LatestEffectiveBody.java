/*
 * Holds a receipt's environment, latest receipt, status and optional renewal and receipt details.
 * Its derived getters read the ID fields from whichever detail object is present.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString
public class LatestEffectiveBody implements Serializable {

    private static final long serialVersionUID = 1L;

    private String environment;

    private String latestReceipt;

    private Integer status;

    private PendingRenewalInfo pendingRenewalInfo;

    private LatestReceiptInfo latestReceiptInfo;

    @JsonIgnore
    public String getOriginalTransactionId() {
        // If latestReceiptInfo exists but its ID is null, null is returned and pendingRenewalInfo
        // is not consulted.
        if (Objects.nonNull(latestReceiptInfo)) {
            return latestReceiptInfo.getOriginalTransactionId();
        }
        if (Objects.nonNull(pendingRenewalInfo)) {
            return pendingRenewalInfo.getOriginalTransactionId();
        }
        return null;
    }

    @JsonIgnore
    public String getProductId() {
        if (Objects.nonNull(latestReceiptInfo)) {
            return latestReceiptInfo.getProductId();
        }
        if (Objects.nonNull(pendingRenewalInfo)) {
            return pendingRenewalInfo.getProductId();
        }
        return null;
    }

}
