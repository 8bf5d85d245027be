/*
 * Holds a receipt payload that Jackson reads from JSON, with each camelCase field bound to its
 * snake_case key (adamId to adam_id) and nested entries parsed as LatestReceiptInfo items.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString that Jackson and callers
 * use.
 */
@Data
@JsonNaming(value = PropertyNamingStrategy.SnakeCaseStrategy.class)
public class Receipt implements Serializable {

    /**
     * Pins the Java serialization version for this class.
     */
    private static final long serialVersionUID = 1L;

    private Long adamId;
    private Long appItemId;
    private String applicationVersion;
    private String bundleId;
    private String downloadId;
    private String expirationDate;
    private Long expirationDateMs;
    private String expirationDatePst;
    /**
     * Bound to the in_app key; absent in the JSON leaves it null.
     */
    private List<LatestReceiptInfo> inApp;
    private String originalApplicationVersion;
    private String originalPurchaseDate;
    private Long originalPurchaseDateMs;
    private String originalPurchaseDatePst;
    private String preorderDate;
    private Long preorderDateMs;
    private String preorderDatePst;
    private String receiptCreationDate;
    private String receiptCreationDateMs;
    private String receiptCreationDatePst;
    private String receiptType;
    private String requestDate;
    private Long requestDateMs;
    private String requestDatePst;
    private String versionExternalIdentifier;
}
