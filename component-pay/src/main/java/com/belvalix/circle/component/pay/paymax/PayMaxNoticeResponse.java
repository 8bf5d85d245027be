/*
 * Builds the signed reply to a callback. success and fail set code, msg and msgId from
 * PayMaxErrorCode, and success also writes its payload as JSON into data. Both then sign the built
 * object with the merchant secret.
 */
package com.belvalix.circle.component.pay.paymax;

import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.io.Serializable;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class PayMaxNoticeResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  private String code;

  private String msg;

  private String msgId;

  private String data;

  private String sign;

  public boolean isSuccess(){
    return Objects.equals(code, PayMaxErrorCode.SUCCESS.getCode());
  }

  /**
   * A null JSON result becomes an empty data string, which signing then skips.
   */
  public static PayMaxNoticeResponse success(String msgId, String secretKey, Object data) {
    return PayMaxNoticeResponse.builder()
        .code(PayMaxErrorCode.SUCCESS.getCode())
        .msg(PayMaxErrorCode.SUCCESS.getMsg())
        .msgId(msgId)
        .data(Objects.toString(JacksonUtils.toJson(data),""))
        .build()
        .generatorSign(secretKey);
  }

  /**
   * data stays null here, so the signature covers only code, msg and msgId.
   */
  public static PayMaxNoticeResponse fail(String msgId, String secretKey,
      PayMaxErrorCode errorCode) {
    return PayMaxNoticeResponse.builder()
        .code(errorCode.getCode())
        .msg(errorCode.getMsg())
        .msgId(msgId)
        .build()
        .generatorSign(secretKey);
  }

  /**
   * Uses the same key order and blank-skipping as PayMaxNoticeBody.validSign; changing a field
   * after this call leaves sign stale.
   */
  private PayMaxNoticeResponse generatorSign(String secretKey) {
    StringBuilder stringBuilder = new StringBuilder();
    if (StringUtils.isNotBlank(code)) {
      stringBuilder.append("&").append("code=").append(code);
    }
    if (StringUtils.isNotBlank(data)) {
      stringBuilder.append("&").append("data=").append(data);
    }
    if (StringUtils.isNotBlank(msg)) {
      stringBuilder.append("&").append("msg=").append(msg);
    }
    if (StringUtils.isNotBlank(msgId)) {
      stringBuilder.append("&").append("msgId=").append(msgId);
    }
    // The result is the uppercase MD5 of, for example, code=0000&msg=SUCCESS&msgId=m1&key=secret.
    sign = PayMaxUtils.signMd5(stringBuilder.delete(0, 1).toString(), secretKey);
    return this;
  }

}
