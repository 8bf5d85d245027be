/*
 * Holds the shipping section of a PayPal notice. Name and address stay untyped, so Jackson binds
 * them generically.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import java.io.Serializable;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 配送信息
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class PaypalNoticeShipping implements Serializable {

  private static final long serialVersionUID = 1L;

  private Object name;

  private Object address;

}
