/*
 * Models a receipt-verification response body read from snake_case JSON, with the retry flag
 * mapped to its hyphenated key. Each public lookup copies this object into a new
 * LatestEffectiveBody through AppleMapper. It then sets one chosen transaction, found by
 * transaction id or product id, along with the pending-renewal entry for that transaction's
 * product. The private helpers search either receipt.inApp or latestReceiptInfo and return null
 * when nothing matches, so callers must expect null in the fields they set.
 */
package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.date.DateUtils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Data;
import org.mapstruct.factory.Mappers;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
@Data
public class VerifyReceiptBody implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * 字符串值，用于指定收据来自沙盒环境还是生产环境
     */
    private String environment;

    /**
     * 布尔值，为 true 时表示可以重试验证收据请求。
     */
    @JsonProperty("is-retryable")
    private Boolean retryable;

    /**
     * 一个字符串，它表示包含所有交易的收据的 Base64 编码应用程序收据。
     */
    private String latestReceipt;

    /**
     * 最近的订阅交易项目数组
     */
    private List<LatestReceiptInfo> latestReceiptInfo;

    /**
     * 自动续订的收据
     */
    private List<PendingRenewalInfo> pendingRenewalInfo;

    /**
     * 具体的收据信息
     */
    private Receipt receipt;

    /**
     * 状态码
     */
    private Integer status;

    /**
     * Searches receipt.inApp first and falls back to latestReceiptInfo, so an in-app match wins
     * when both lists hold the id. If neither list matches, neither field is set, and the body
     * keeps whatever the mapper copied.
     */
    public LatestEffectiveBody getByTransactionId(String transactionId) {
        LatestEffectiveBody verifyReceiptBody = Mappers.getMapper(AppleMapper.class).toLatestEffectiveBody(this);
        LatestReceiptInfo inApItem = getInAppItem(transactionId);
        if (Objects.nonNull(inApItem)) {
            verifyReceiptBody.setLatestReceiptInfo(inApItem);
            verifyReceiptBody.setPendingRenewalInfo(
                getPendingRenewalInfo(inApItem.getProductId()));
            return verifyReceiptBody;
        }
        LatestReceiptInfo latestInfoItem = getLatestInfoItem(transactionId);
        if (Objects.nonNull(latestInfoItem)) {
            verifyReceiptBody.setLatestReceiptInfo(latestInfoItem);
            verifyReceiptBody.setPendingRenewalInfo(
                getPendingRenewalInfo(latestInfoItem.getProductId()));
        }
        return verifyReceiptBody;
    }

    /**
     * Unlike getByTransactionId, this searches only the in-app list and always assigns the result.
     * A miss therefore overwrites the mapped latestReceiptInfo with null and leaves
     * pendingRenewalInfo as the mapper produced it.
     */
    public LatestEffectiveBody getInAppByTransactionId(String transactionId) {
        LatestEffectiveBody verifyReceiptBody = Mappers.getMapper(AppleMapper.class).toLatestEffectiveBody(this);
        LatestReceiptInfo inAppItem = getInAppItem(transactionId);
        //其中可能为null
        verifyReceiptBody.setLatestReceiptInfo(inAppItem);
        if (Objects.nonNull(inAppItem)) {
            verifyReceiptBody.setPendingRenewalInfo(
                getPendingRenewalInfo(inAppItem.getProductId()));
        }
        return verifyReceiptBody;
    }

    /**
     * Both fields are set unconditionally, so either can become null when the product has no
     * entries.
     */
    public LatestEffectiveBody getLatestReceiptPurchaseDateMsDesc(String productId) {
        LatestEffectiveBody verifyReceiptBody = Mappers.getMapper(AppleMapper.class).toLatestEffectiveBody(this);
        verifyReceiptBody.setLatestReceiptInfo(getPurchaseDateMsDescByProductId(productId));
        verifyReceiptBody.setPendingRenewalInfo(getPendingRenewalInfo(productId));
        return verifyReceiptBody;
    }

    /**
     * Chooses the first unexpired entry for the product in list order, and sets the renewal info
     * even when no such entry exists.
     */
    public LatestEffectiveBody getLatestNotExpiredByProductId(String productId) {
        LatestEffectiveBody verifyReceiptBody = Mappers.getMapper(AppleMapper.class).toLatestEffectiveBody(this);
        verifyReceiptBody.setLatestReceiptInfo(getNotExpiredLatestInfoItem(productId));
        verifyReceiptBody.setPendingRenewalInfo(getPendingRenewalInfo(productId));
        return verifyReceiptBody;
    }

    /**
     * Returns the first renewal entry for the product, or null when the list is absent or holds no
     * match. A null productId matches entries whose product id is null.
     */
    public PendingRenewalInfo getPendingRenewalInfo(String productId) {
        return Optional.ofNullable(pendingRenewalInfo)
            .flatMap(item -> item.stream().filter(
                    existingItem -> Objects.equals(existingItem.getProductId(), productId))
                .findFirst()).orElse(null);
    }

    private LatestReceiptInfo getInAppItem(String transactionId) {
        // A receipt that is absent or has an empty in-app list yields null rather than an
        // exception.
        if ((Objects.isNull(receipt)) || CollectionUtils.isEmpty(receipt.getInApp())) {
            return null;
        }
        return receipt.getInApp().stream()
            .filter(item -> Objects.equals(item.getTransactionId(), transactionId))
            .findFirst().orElse(null);
    }

    /**
     * nullsFirst ranks entries without a purchase date lowest, so any dated entry beats them. For
     * example, dates [null, 100, 250] select the entry dated 250. On equal dates, Stream.max keeps
     * the earlier element.
     */
    private LatestReceiptInfo getPurchaseDateMsDescByProductId(String productId) {
        return Optional.ofNullable(latestReceiptInfo).flatMap(item -> item.stream()
            .filter(existingItem -> Objects.equals(existingItem.getProductId(), productId))
            .max(Comparator.comparing(
                LatestReceiptInfo::getPurchaseDateMs, Comparator.nullsFirst(Long::compareTo)))
        ).orElse(null);
    }

    /**
     * The expiry must be strictly after now, and the first match in list order is taken, not the
     * latest-expiring one.
     */
    private LatestReceiptInfo getNotExpiredLatestInfoItem(String productId) {
        return Optional.ofNullable(latestReceiptInfo).flatMap(item -> item.stream()
            .filter(existingItem -> DateUtils.convert(existingItem.getExpiresDateMs())
                .after(DateUtils.now())
                && Objects.equals(existingItem.getProductId(), productId))
            .findFirst()
        ).orElse(null);
    }

    /**
     * This is the fallback for getByTransactionId and matches on transaction id only.
     */
    private LatestReceiptInfo getLatestInfoItem(String transactionId) {
        return Optional.ofNullable(latestReceiptInfo).flatMap(item -> item.stream()
            .filter(itemLatest -> Objects.equals(itemLatest.getTransactionId(), transactionId))
            .findFirst()).orElse(null);
    }

}
