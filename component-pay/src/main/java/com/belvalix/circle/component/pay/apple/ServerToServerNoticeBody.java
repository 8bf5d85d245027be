package com.belvalix.circle.component.pay.apple;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Snake-case naming maps JSON keys such as auto_renew_product_id onto these camel-case fields, for
 * both reading and writing.
 */
@Data
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class ServerToServerNoticeBody implements Serializable {

    private static final Logger log = LoggerFactory.getLogger(ServerToServerNoticeBody.class);

    private static final long serialVersionUID = 1L;

    /**
     * Builds a notice from the raw request body, decoded as UTF-8. A null or empty body never
     * parses and always throws, so callers get an exception rather than a null notice.
     */
    public static ServerToServerNoticeBody serializable(byte[] body) {
        if (body != null && body.length > 0) {
            String json = new String(body, StandardCharsets.UTF_8);
            // The whole decoded body is logged before parsing, so a payload that then fails to
            // deserialize is still recorded.
            log.warn("Apple.autoSubscription,{}",json);
            return JacksonUtils.readValue(json, ServerToServerNoticeBody.class);
        }
        // Reached only for a null or zero-length body; a non-empty body that is not valid JSON is
        // left to the JSON reader.
        throw new RuntimeException("ERROR:Server To Server Notice [Body]");
    }

    public String toJson() {
        return JacksonUtils.toJson(this);
    }

    /**
     * Marked to be skipped by JSON so this derived value is not written as an extra key by toJson.
     * Returns null when unifiedReceipt is absent.
     */
    @JsonIgnore
    public String getUnifiedReceiptLatestReceipt() {
        return Optional.ofNullable(this.unifiedReceipt)
            .map(UnifiedReceipt::getLatestReceipt)
            .orElse(null);
    }

    /**
     * Null when unifiedReceipt is absent, so callers must tell "no receipt" apart from an empty
     * list.
     */
    @JsonIgnore
    public List<PendingRenewalInfo> getUnifiedReceiptPendingRenewalInfo() {
        return Optional.ofNullable(this.unifiedReceipt)
            .map(UnifiedReceipt::getPendingRenewalInfo)
            .orElse(null);
    }

    /**
     * The match is exact and case-sensitive; any other value, including null, counts as
     * production.
     */
    @JsonIgnore
    public boolean isSandbox() {
        return Objects.equals(environment, "Sandbox");
    }

    private Long cancellationDateMs;
    private String cancellationDatePst;
    private String webOrderLineItemId;
    /**
     * Auto-Renewable Subscriptions, Non-Renewing Subscriptions Only.
     * The integer, which you use within the App Store, uniquely identifies the product
     * that the customer is purchasing.
     */
    private String autoRenewAdamId;
    private String autoRenewProductId;
    /**
     * Auto-Renewable Subscriptions, Non-Renewing Subscriptions Only.
     * The current renewal preference for the auto-renewable subscription.
     */
    private Boolean autoRenewStatus;
    /**
     * The time at which the subscription was canceled or renewed.
     */
    private String autoRenewStatusChangeDate;
    private Long autoRenewStatusChangeDateMs;
    private String autoRenewStatusChangeDatePst;
    /**
     * This indicates either the app review environment for
     * an external test (Sandbox) or for Apple-reviewed
     * production (PROD)
     */
    private String environment;
    /**
     * Auto-Renewable Subscriptions Only
     * The reason that an auto-renewable subscription expired
     *
     * 1.Customer Canceled
     * 2.Billling Error
     * 3.Customer Didn't consent to change in price
     * 4.Product was not available for purchase at the time of renewal
     * 5.Other Reason
     */
    private Integer expirationIntent;
    /**
     * Receipt data from the last successful transaction, encoded in Base-64
     * Auto-Renewable Subscriptions Only
     */
    @Deprecated
    private byte[] latestExpiredReceipt;
    /**
     * Receipt data from the last transaction, including any that have expired.
     * Auto-Renewable Subscriptions Only
     */
    @Deprecated
    private Object latestExpiredReceiptInfo;
    /**
     * Latest receipt data for all recent transactions, encoded in Base-64
     * Auto-Renewable Subscriptions, Non-Consumables Only
     */
    @Deprecated
    private byte[] latestReceipt;
    /**
     * Receipt data from the latest transaction, includes only transactions confirmed by the App Store.
     * Auto-Renewable Subscriptions, Non-Consumables Only
     */
    @Deprecated
    private NoticeLatestReceiptInfo latestReceiptInfo;
    /**
     * Kept as the raw string sent in the notice; no type values are checked here.
     */
    private String notificationType;
    /**
     * The shared secret you set up when adding a new App Store Version.
     */
    private String password;
    /**
     * Auto-Renewable Subscriptions Only
     * The latest, base-64 encoded app receipt
     * Object that contains information about the most-recent, in-app purchase transactions for the app.
     */
    private UnifiedReceipt unifiedReceipt;
    private String bid;
    private String bvrs;
}
