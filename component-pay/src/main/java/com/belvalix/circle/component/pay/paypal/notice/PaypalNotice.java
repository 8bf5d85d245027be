/*
 * Holds one PayPal webhook notification parsed by Jackson from the raw request body, with
 * snake_case JSON keys mapped onto camelCase fields through @JsonProperty. Callers build it with
 * toSerializable, then test eventType with the event methods to choose how to handle it. The
 * NoField methods build key strings from the same event codes, and resource and links carry the
 * event payload.
 */
package com.belvalix.circle.component.pay.paypal.notice;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.component.pay.paypal.enums.PayPalNoticeTypeEnum;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class PaypalNotice implements Serializable {

  private static final long serialVersionUID = 1L;

  private String id;

  @JsonProperty("event_type")
  private String eventType;

  @JsonProperty("resource_type")
  private String resourceType;

  private String summary;

  @JsonProperty("create_time")
  private String createTime;

  @JsonProperty("event_version")
  private String eventVersion;

  private String status;

  @JsonProperty("resource_version")
  private String resourceVersion;

  /**
   * These stay untyped objects, so each element holds whatever map, list or scalar the JSON gives.
   */
  private List<Object> transmissions;

  private PaypalNoticeResource resource;

  private List<PaypalNoticeLink> links;

  /**
   * Suffix appended to an event code to form the NoField key strings.
   */
  private static final String NO = ".No";


  /**
   * Decodes the bytes as UTF-8 before JacksonUtils parses the text; a null body throws
   * NullPointerException from the String constructor.
   */
  public static PaypalNotice toSerializable(byte[] body) {
    return JacksonUtils.readValue(new String(body, StandardCharsets.UTF_8), PaypalNotice.class);
  }

  /**
   * 获取授权回调编号的字段名
   */
  public String checkoutOrderApprovedNoField() {
    // For example, this returns "CHECKOUT.ORDER.APPROVED.No".
    return PayPalNoticeTypeEnum.CHECKOUT_ORDER_APPROVED.getName() + NO;
  }

  public boolean eventCheckoutOrderApproved() {
    // Objects.equals makes this null-safe: a notice without event_type gets false here and in
    // every other event check.
    return Objects.equals(this.eventType, PayPalNoticeTypeEnum.CHECKOUT_ORDER_APPROVED.getName());
  }

  public String paymentCaptureCompletedNoField() {
    return PayPalNoticeTypeEnum.PAYMENT_CAPTURE_COMPLETED.getName() + NO;
  }

  public boolean eventPaymentCaptureCompleted() {
    return Objects
        .equals(this.eventType, PayPalNoticeTypeEnum.PAYMENT_CAPTURE_COMPLETED.getName());
  }

  /**
   * 获取退款编号的字段名
   */
  public String paymentCaptureRefundedNoField() {
    return PayPalNoticeTypeEnum.PAYMENT_CAPTURE_REFUNDED.getName() + NO;
  }

  public boolean eventPaymentCaptureRefunded() {
    return Objects.equals(this.eventType, PayPalNoticeTypeEnum.PAYMENT_CAPTURE_REFUNDED.getName());
  }

  /**
   * 是否审核中状态
   */
  public boolean eventPaymentCapturePending() {
    return Objects.equals(this.eventType, PayPalNoticeTypeEnum.PAYMENT_CAPTURE_PENDING.getName());
  }

  /**
   * 是否审核拒绝状态
   */
  public boolean eventPaymentCaptureDenied() {
    return Objects.equals(this.eventType, PayPalNoticeTypeEnum.PAYMENT_CAPTURE_DENIED.getName());
  }

}
