/*
 * Carries a subscription notification. Each predicate tests notificationType for one value from 1
 * to 13, which the inline comments describe. A null type, or a value outside that range, matches
 * no predicate, so callers should handle the case where all of them return false.
 */
package com.belvalix.circle.component.pay.google.notice;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

/**
 * 有关订阅事件的通知
 */
@Data
public class SubscriptionNotification implements Serializable {

  private static final long serialVersionUID = 1L;

  private String version;
  //通知类型
  private Integer notificationType;
  private String purchaseToken;
  private String subscriptionId;

  /**
   * Each predicate is excluded from JSON, so serializing this object writes only its four fields
   * and no derived flags.
   */
  @JsonIgnore
  public boolean isSubscriptionRecovered() { //部分订阅已恢复，并且已为发布者提供服务
    return Objects.equals(1, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionRenewed() { //订阅已续订
    return Objects.equals(2, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionCancelled() { //用户已自愿或非自愿取消部分订阅
    return Objects.equals(3, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionPurchased() { //订阅已开通
    return Objects.equals(4, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionOnHold() { //订阅因付款失败而进入保留状态（如果启用了联系人操作)
    return Objects.equals(5, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionInGracePeriod() { //订阅由于付款失败而处于宽限期
    return Objects.equals(6, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionRestarted() { //用户已通过 Play > “帐号”>“订阅”重新开通订阅（订阅当时已被取消)。
    return Objects.equals(7, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionPriceChangeConfirmed() { //用户已成功确认订阅价格变更
    return Objects.equals(8, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionDeferred() { //订阅的续订时间点已延期
    return Objects.equals(9, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionPaused() { //订阅已暂停
    return Objects.equals(10, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionPauseScheduleChanged() { //订阅暂停计划已更改
    return Objects.equals(11, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionRevoked() { //用户在订阅处于有效期内时取消订阅
    return Objects.equals(12, this.notificationType);
  }

  @JsonIgnore
  public boolean isSubscriptionExpired() { //订阅已到期
    return Objects.equals(13, this.notificationType);
  }

}
