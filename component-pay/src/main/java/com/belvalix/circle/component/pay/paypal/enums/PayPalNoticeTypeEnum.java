/*
 * Maps each PayPal notice type to a Chinese display text (value) and a dotted event code (name);
 * PaypalNotice compares a notice's event_type with the name. The two ORDER_CREATE entries use a
 * CUSTOMIZE prefix, and no PaypalNotice check reads them.
 */
package com.belvalix.circle.component.pay.paypal.enums;

public enum PayPalNoticeTypeEnum {

  ORDER_CREATE("客户已进入PayPal官网", "CUSTOMIZE.ORDER.CREATE"),
  ORDER_CREATE_FAILED("创建PayPal支付订单失败", "CUSTOMIZE.ORDER.CREATE.FAILED"),
  CHECKOUT_ORDER_APPROVED("客户授权支付，此时可收款", "CHECKOUT.ORDER.APPROVED"),
  PAYMENT_CAPTURE_COMPLETED("收款完成，交易完成", "PAYMENT.CAPTURE.COMPLETED"),
  PAYMENT_CAPTURE_PENDING("交易需要审核", "PAYMENT.CAPTURE.PENDING"),
  PAYMENT_CAPTURE_DENIED("拒绝了收款", "PAYMENT.CAPTURE.DENIED"),
  PAYMENT_CAPTURE_REFUNDED("退款", "PAYMENT.CAPTURE.REFUNDED"),
  ;

  /**
   * 显示名称.
   */
  private final String value;

  /**
   * 枚举名称.
   */
  private final String name;

  /**
   * The display text comes first and the event code second, so swapping them would break every
   * event_type comparison.
   */
  PayPalNoticeTypeEnum(String value, String name) {
    this.value = value;
    this.name = name;
  }

  public String getValue() {
    return value;
  }

  public String getName() {
    return name;
  }

}
