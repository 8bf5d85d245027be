/*
 * Money amount inside a notice resource: a decimal value kept as a string, plus its currency code.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PaypalNoticeAmount implements Serializable {

  private static final long serialVersionUID = 1L;

  private String value;

  @JsonProperty(value = "currency_code")
  private String currencyCode;

  /**
   * The breakdown stays an untyped object, so its nested JSON is not checked against any shape.
   */
  private Object breakdown;

}
