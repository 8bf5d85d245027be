package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.Data;

/**
 * The items within the purchase_units object.
 * <p>
 * items array
 */
@Data
public class PaypalNoticePurchaseUnitItems implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The item name or title.
   * <p>
   * nullable
   */
  private String name;

  /**
   * Price for a single unit; the line total is this amount multiplied by the quantity.
   */
  @JsonProperty(value = "unit_amount")
  private PayPalNoticeUnitAmount unitAmount;

  /**
   * The item quantity.
   */
  private String quantity;

  /**
   * The detailed item description.
   * <p>
   * nullable
   */
  private String description;

}
