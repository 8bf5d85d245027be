/*
 * Receipt entry bound from snake_case JSON, with helpers that turn the millisecond timestamps into
 * Date objects through DateUtils.convert.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.belvalix.circle.tool.core.date.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Through the snake-case naming strategy, expiresDateMs binds to "expires_date_ms" and
 * isInIntroOfferPeriod to "is_in_intro_offer_period".
 */
@Getter
@Setter
@EqualsAndHashCode
@ToString
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class LatestReceiptInfo implements Serializable {

    private String cancellationDate;
    /**
     * Each date appears three ways: a plain string, a millisecond Long and a Pst string. Only the
     * Long forms are turned into Date below.
     */
    private Long cancellationDateMs;
    private String cancellationDatePst;
    private Integer cancellationReason;
    private String expiresDate;
    private Long expiresDateMs;
    private String expiresDatePst;
    private Boolean isInIntroOfferPeriod;
    private Boolean isTrialPeriod;
    private Boolean isUpgraded;
    private String originalPurchaseDate;
    private Long originalPurchaseDateMs;
    private String originalPurchaseDatePst;
    private String originalTransactionId;
    private String productId;
    private String promotionalOfferId;
    private String purchaseDate;
    private Long purchaseDateMs;
    private String purchaseDatePst;
    private String quantity;
    private String subscriptionGroupIdentifier;
    private String transactionId;
    private String webOrderLineItemId;

    /**
     * Returns null when expiresDateMs is absent and otherwise converts the milliseconds.
     */
    public Date expiresDateMsDate() {
        if (Objects.nonNull(expiresDateMs)) {
            return DateUtils.convert(expiresDateMs);
        }
        return null;
    }

    /**
     * Hands purchaseDateMs to DateUtils.convert as it is, including when the field is null.
     */
    public Date purchaseDateMsDate() {
        return DateUtils.convert(purchaseDateMs);
    }

}
