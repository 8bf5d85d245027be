/*
 * Maps each bizType string in a callback body to a constant that also carries a strategy name,
 * letting a handler be chosen from the incoming type.
 */
package com.belvalix.circle.component.pay.paymax;

import java.util.Arrays;
import java.util.Objects;

public enum PayMaxBizType {

  /**
   * 用户验证
   */
  USER_CHECK("user.validation", "PAY_MAX_USER_CHECK"),

  APP_QUERY_SERVER("app.queryServer", "PAY_MAX_APP_QUERY_SERVER"),

  /** 充值订单预请求 */
  TOPUP_VALIDATION("topup.validation", "PAY_MAX_TOPUP_VALIDATION"),

  /** 通知充值结果 */
  TOPUP_NOTIFY_RESULT("topup.notifyResult", "PAY_MAX_TOPUP_NOTIFY_RESULT"),

  /** 查询发货信息 */
  TOPUP_QUERY_DELIVERY("topup.queryDelivery", "PAY_MAX_TOPUP_QUERY_DELIVERY"),

  ;

  PayMaxBizType(String type, String strategyName) {
    this.type = type;
    this.strategyName = strategyName;
  }

  /**
   * Linear, case-sensitive match on the wire type; an unknown or null type returns null rather
   * than throwing, so callers must check it.
   */
  public static PayMaxBizType covert(String type) {
    return Arrays.stream(PayMaxBizType.values())
        .filter(v -> Objects.equals(v.getType(), type))
        .findFirst().orElse(null);
  }

  private final String type;

  private final String strategyName;

  public String getType() {
    return type;
  }

  public String getStrategyName() {
    return strategyName;
  }
}
