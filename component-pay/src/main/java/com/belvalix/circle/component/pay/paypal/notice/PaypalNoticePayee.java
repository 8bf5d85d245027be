/*
 * Payee details from a notice resource, with the snake_case email, merchant and display keys
 * mapped onto these fields.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.Data;

/**
 * 收款人信息
 */
@Data
public class PaypalNoticePayee implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 电子邮箱
   * <p>
   * nullable
   */
  @JsonProperty(value = "email_address")
  private String emailAddress;

  @JsonProperty(value = "merchant_id")
  private String merchantId;

  /**
   * Display data stays an untyped object that holds whatever structure the JSON has.
   */
  @JsonProperty(value = "display_data")
  private Object displayData;


}
