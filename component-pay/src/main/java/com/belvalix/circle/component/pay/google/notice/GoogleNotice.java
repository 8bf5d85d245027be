/*
 * Models a Google Play real-time developer notification. serializable takes the raw push body,
 * pulls out message.data, Base64-decodes it and maps the decoded JSON onto this class. The is*
 * predicates and customizeNoticeType then tell which nested notification objects are present, so
 * handlers can branch on the notice kind.
 */
package com.belvalix.circle.component.pay.google.notice;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 谷歌商品循环通知
 */
@Data
public class GoogleNotice implements Serializable {

  private static final Logger log = LoggerFactory.getLogger(GoogleNotice.class);

  private static final long serialVersionUID = 1L;

  private String version;
  private String packageName;
  private Long eventTimeMillis;
  private OneTimeProductNotification oneTimeProductNotification;
  private SubscriptionNotification subscriptionNotification;
  private TestNotification testNotification;

  /**
   * Callers cannot construct instances directly; they are created through the JSON mapping in
   * serializable.
   */
  private GoogleNotice() {
  }

  /**
   * Adds a label for each nested notification present. A one-time type 1 gives "oneTime[1]", both
   * present gives "oneTime[1]subscription[4]", and neither present (for example a test notice)
   * gives "".
   */
  public String customizeNoticeType() {
    String customizeNoticeType = "";
    if (Objects.nonNull(this.oneTimeProductNotification)) {
      customizeNoticeType = customizeNoticeType + "oneTime[" + oneTimeProductNotification.getNotificationType() + "]";
    }
    if (Objects.nonNull(this.subscriptionNotification)) {
      customizeNoticeType = customizeNoticeType + "subscription[" + subscriptionNotification.getNotificationType() + "]";
    }
    return customizeNoticeType;
  }

  @JsonIgnore
  public static GoogleNotice serializable(byte[] bytes) {
    String noticeJson = new String(bytes, StandardCharsets.UTF_8);
    log.info("Google.notice,{}", noticeJson);
    JsonObject jsonObject = JsonParser.parseString(noticeJson).getAsJsonObject();
    String base64 = jsonObject.get("message").getAsJsonObject().get("data").getAsString();
    String base64JsonBody = new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    log.info("Google.notice.base64JsonBody,{}", base64JsonBody);
    return JacksonUtils.readValue(base64JsonBody, GoogleNotice.class);
  }

  /**
   * Only the presence of the nested object is checked, not its contents.
   */
  @JsonIgnore
  public boolean isTestNotice() {
    return Objects.nonNull(this.testNotification);
  }

  @JsonIgnore
  public boolean isSubscriptionNotice() {
    return Objects.nonNull(this.subscriptionNotification);
  }

  @JsonIgnore
  public boolean isOneTimeProductNotice() {
    return Objects.nonNull(this.oneTimeProductNotification);
  }

  public String toJson() {
    return JacksonUtils.toJson(this);
  }

}
