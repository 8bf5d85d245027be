/*
 * Lombok @Data generates accessors, equals, hashCode and toString for this serializable holder of
 * the chosen payment method, payment type and payer account details, nested as an order's
 * description.
 */
package com.belvalix.circle.component.pay.paymax.service;

import java.io.Serial;
import java.io.Serializable;
import lombok.Data;

/**
 * 收银台订单描述信息.
 */
@Data
public class PlaceAnOrderDescriptionParam implements Serializable {

  /**
   * A fixed version identifier lets Java serialization read older instances while the fields stay
   * compatible.
   */
  @Serial
  private static final long serialVersionUID = 1L;

  /**
   * 指定付款方式
   */
  private String paymentDetail;

  private String paymentType;

  /**
   * mobile number/email/account number
   */
  private String accountNo;

  /**
   * account email
   */
  private String email;

}
