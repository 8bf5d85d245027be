/*
 * Models an Airwallex webhook notification: serializable decodes raw bytes into it, and paySuccess
 * and payReceived classify it by its event name.
 */
package com.belvalix.circle.component.pay.airwallex;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
public class AirwallexNotice implements Serializable {
  private static final long serialVersionUID = 1L;
  private String id;
  private String name;
  private String sourceId;

  /**
   * The snake_case key account_id is mapped explicitly onto this field.
   */
  @JsonProperty("account_id")
  private String accountId;
  private AirwallexNoticeData data;
  private String createdAt;
  private String version;

  /**
   * Decodes the bytes as UTF-8, logs the full payload at warn level, then binds it through
   * JacksonUtils.
   */
  public static AirwallexNotice serializable(byte[] data) {
    String json = new String(data, StandardCharsets.UTF_8);
    log.warn("AirwallexNotice:{}", json);
    return JacksonUtils.readValue(json, AirwallexNotice.class);
  }

  /**
   * 支付成功
   */
  public boolean paySuccess() {
    // Objects.equals makes a null name yield false instead of throwing.
    return Objects.equals(this.getName(), "payment_intent.succeeded");
  }

  /**
   * 退款已受理
   */
  public boolean payReceived() {
    return Objects.equals(this.getName(), "refund.received");
  }

}
