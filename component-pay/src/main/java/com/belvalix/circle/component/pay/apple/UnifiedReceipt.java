/*
 * Holds a receipt-verification result read from snake_case JSON and finds single entries in its
 * transaction list. Both lookups return the first match in list order. They return null when there
 * is no list to search or nothing matches, and Jackson ignores both methods.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.date.DateUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import lombok.Data;

/**
 * 统一收据.
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@Data
public class UnifiedReceipt implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 一个字符串，它指示收据所属的环境.
   */
  private String environment;

  /**
   * 一个字符串，其中包含 base-64 编码的应用程序收据.
   */
  private String latestReceipt;

  /**
   * 最近的交易信息列表.
   */
  private List<LatestReceiptInfo> latestReceiptInfo;

  /**
   * 自动续订订阅的待续订信息列表.
   */
  private List<PendingRenewalInfo> pendingRenewalInfo;

  /**
   * 状态码.
   */
  private Integer status;

  @JsonIgnore
  public LatestReceiptInfo getNotExpiredLatestInfo(String productId) {
    // Returns null at once when there is no transaction info, so the stream below always has a
    // list to work on.
    if (CollectionUtils.isEmpty(latestReceiptInfo)) {
      return null;
    }

    // Keeps entries whose expiry is strictly after the current time and whose product matches,
    // then takes the first in list order, not the one that expires last. For example, with [A
    // expired yesterday, B expiring next month] for the same product, B is returned.
    return latestReceiptInfo.stream()
        .filter(item -> DateUtils.convert(item.getExpiresDateMs()).after(DateUtils.now())
            && Objects.equals(item.getProductId(), productId))
        .findFirst()
        .orElse(null);
  }

  @JsonIgnore
  public LatestReceiptInfo getLatestInfoByWebOrderLineItemId(String webOrderLineItemId) {
    if (CollectionUtils.isEmpty(latestReceiptInfo)) {
      return null;
    }
    // Objects.equals makes a null id match entries whose id is also null.
    return latestReceiptInfo.stream()
        .filter(item -> Objects.equals(item.getWebOrderLineItemId(), webOrderLineItemId))
        .findFirst().orElse(null);
  }

}
