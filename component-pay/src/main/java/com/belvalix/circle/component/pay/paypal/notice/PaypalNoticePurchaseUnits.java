/*
 * Holds one purchase unit from a PayPal notice as a Jackson-bound bean. @JsonProperty maps the
 * snake_case keys onto camelCase fields, and Lombok supplies accessors, equality and toString.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * PayPal 通知中的 purchase unit.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class PaypalNoticePurchaseUnits implements Serializable {

  private static final long serialVersionUID = 1L;

  @JsonProperty("reference_id")
  private String referenceId;

  private PaypalNoticeAmount amount;

  private PaypalNoticePayee payee;

  /**
   * Each element binds one entry of the unit's items array.
   */
  private List<PaypalNoticePurchaseUnitItems> items;

  @JsonProperty("custom_id")
  private String customId;

  private PaypalNoticeShipping shipping;

}
