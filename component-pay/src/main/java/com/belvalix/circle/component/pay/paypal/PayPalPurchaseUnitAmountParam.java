/*
 * Holds a currency code and an amount for Jackson serialization. It serves both as a purchase
 * unit's overall amount and as an item's unit price.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class PayPalPurchaseUnitAmountParam implements Serializable {

  @Serial
  private static final long serialVersionUID = 1L;

  @JsonProperty("currency_code")
  private String currencyCode;

  /**
   * Kept as a String, so the amount text goes to JSON exactly as set, with no numeric conversion
   * or rounding.
   */
  private String value;

  private PayPalAmountBreakdownParam breakdown;

}
