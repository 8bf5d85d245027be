/*
 * Carries a one-time product notification. Its two predicates test notificationType by value
 * against 1 and 2, and a null type matches neither.
 */
package com.belvalix.circle.component.pay.google.notice;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

/**
 * 有关一次性商品购买或取消一次性商品购买的通知
 */
@Data
public class OneTimeProductNotification implements Serializable {

  private static final long serialVersionUID = 1L;

  private String version;
  //一次性商品购买或取消一次性商品购买
  private Integer notificationType;
  private String purchaseToken;
  private String sku;

  @JsonIgnore
  public boolean isOneTimeProductPurchased() {
    // Objects.equals boxes the int literal, so the comparison is by value and is false for null.
    return Objects.equals(this.notificationType, 1);
  }

  @JsonIgnore
  public boolean isOneTimeProductCanceled() {
    return Objects.equals(this.notificationType, 2);
  }

}
