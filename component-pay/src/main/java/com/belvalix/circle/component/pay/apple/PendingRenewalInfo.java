/*
 * Holds one pending-renewal record as a plain serializable bean; Jackson fills it from JSON, and
 * Lombok generates its getters, setters, equals, hashCode and toString.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

import java.io.Serializable;
import lombok.Data;

@Data
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class PendingRenewalInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Fields are read from snake_case JSON keys, e.g. auto_renew_product_id, auto_renew_status,
   * expiration_intent, grace_period_expires_date_ms, is_in_billing_retry_period.
   */

  private String autoRenewProductId;
  /**
   * Boxed types let a key missing from the JSON stay null rather than defaulting to zero.
   */
  private Integer autoRenewStatus;
  private Integer expirationIntent;
  private String gracePeriodExpiresDate;
  private Long gracePeriodExpiresDateMs;
  private String gracePeriodExpiresDatePst;
  private Integer isInBillingRetryPeriod;
  private String originalTransactionId;
  private Integer priceConsentStatus;
  private String productId;
}
