package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.Data;

/**
 * <p>
 * The currency amount, as an object consisting of a three-character currency_code and a value.
 * unit_amount object
 * </p>
 *
 */
@Data
public class PayPalNoticeUnitAmount implements Serializable {

  /**
   * Changing this identifier breaks deserialization of previously serialized instances.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The three-character ISO-4217 currency code that identifies the currency.
   */
  @JsonProperty(value = "currency_code")
  private String currencyCode;

  /**
   * The decimal value as a string.
   */
  private String value;

}
