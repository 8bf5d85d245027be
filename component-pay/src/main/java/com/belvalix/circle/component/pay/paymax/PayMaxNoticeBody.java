/*
 * Holds a parsed callback request. The raw bytes are decoded as UTF-8 JSON into the envelope
 * fields. validSign checks the MD5 signature against a merchant secret. bizType decides which
 * typed view of the bizParams JSON string a caller should ask for. bizParams is kept as the raw
 * string, which is also the exact text the signature covers.
 */
package com.belvalix.circle.component.pay.paymax;

import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
public class PayMaxNoticeBody implements Serializable {

  private static final long serialVersionUID = 1L;

  private String merchantId;

  private String bizType;

  private String msgId;

  private String bizParams;

  private String sign;

  /**
   * Each typed getter re-parses bizParams on every call; pick the one matching getBizTypeEnum.
   */
  public TopupQueryDeliveryParam getTopupQueryDeliveryParam() {
    return JacksonUtils
        .readValue(bizParams, TopupQueryDeliveryParam.class);
  }

  public NotifyDeliveryParam getNotifyDeliveryParam() {
    return JacksonUtils
        .readValue(bizParams, NotifyDeliveryParam.class);
  }

  public RechargePreCheckParam getRechargePreCheckParamParam() {
    return JacksonUtils
        .readValue(bizParams, RechargePreCheckParam.class);
  }

  public UserCheckBizParam getUserCheckBizParam() {
    return JacksonUtils
        .readValue(bizParams, UserCheckBizParam.class);
  }

  public static PayMaxNoticeBody serializable(byte[] body) {
    String strBody = new String(body, StandardCharsets.UTF_8);
    // The whole raw body is logged at warn level before parsing.
    log.warn("PayMaxNotice:{}", strBody);
    return JacksonUtils.readValue(strBody, PayMaxNoticeBody.class);
  }

  public PayMaxBizType getBizTypeEnum() {
    return PayMaxBizType.covert(this.getBizType());
  }

  public boolean validSign(String secretKey) {
    if (StringUtils.isBlank(secretKey)) {
      return false;
    }
    // Keys go in ascending name order and blank ones are skipped; with only
    // bizType=topup.validation and msgId=m1 set, the result is bizType=topup.validation&msgId=m1
    // once the leading & is dropped.
    StringBuilder stringBuilder = new StringBuilder();
    if (StringUtils.isNotBlank(bizParams)) {
      stringBuilder.append("&").append("bizParams=").append(bizParams);
    }
    if (StringUtils.isNotBlank(bizType)) {
      stringBuilder.append("&").append("bizType=").append(bizType);
    }
    if (StringUtils.isNotBlank(merchantId)) {
      stringBuilder.append("&").append("merchantId=").append(merchantId);
    }
    if (StringUtils.isNotBlank(msgId)) {
      stringBuilder.append("&").append("msgId=").append(msgId);
    }

    // PayMaxUtils appends &key=secret, uppercases the MD5 and compares the bytes with
    // MessageDigest.isEqual; a null sign fails.
    return PayMaxUtils.validSignMd5(stringBuilder.delete(0, 1).toString(), secretKey, sign);
  }

}
