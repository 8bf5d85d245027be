/*
 * Groups one purchase unit for a PayPal order: the overall amount, its line items and two
 * identifiers. Jackson annotations map the identifiers to PayPal's snake_case JSON names.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;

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
public class PayPalPurchaseUnitParam implements Serializable {

  @Serial
  private static final long serialVersionUID = 1L;

  private PayPalPurchaseUnitAmountParam amount;

  /**
   * Each entry carries its own quantity and unit_amount, separate from the unit-level amount
   * above.
   */
  private List<PayPalPurchaseProductParam> items;

  /**
   * Written as invoice_id, and the field below as custom_id.
   */
  @JsonProperty("invoice_id")
  private String invoiceId;

  @JsonProperty("custom_id")
  private String customId;
}
