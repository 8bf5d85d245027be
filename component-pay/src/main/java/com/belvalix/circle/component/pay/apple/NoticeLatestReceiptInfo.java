/*
 * Maps one receipt entry from JSON: Jackson's snake-case strategy binds keys like
 * original_transaction_id to the camelCase fields, and Lombok's @Data generates getters, setters,
 * equals, hashCode and toString.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import lombok.Data;

import java.io.Serializable;

@Data
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class NoticeLatestReceiptInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private String appItemId;
  /**
   * Held as a Long, so the incoming value must be a whole number, while purchaseDateMs below stays
   * a String.
   */
  private Long expiresDate;
  private String expiresDateFormatted;
  private String expiresDateFormattedPst;
  /**
   * Flag values are kept as raw strings, not booleans.
   */
  private String isInIntroOfferPeriod;
  private String isTrialPeriod;
  private String itemId;
  private String originalPurchaseDate;
  private Long originalPurchaseDateMs;
  private String originalPurchaseDatePst;
  private String originalTransactionId;
  private String productId;
  private String purchaseDate;
  private String purchaseDateMs;
  private String purchaseDatePst;
  private String quantity;
  private String transactionId;
  private String webOrderLineItemId;
  private Integer cancellationReason;
  private String cancellationDate;
  private Long cancellationDateMs;
  private String cancellationDatePst;

}
