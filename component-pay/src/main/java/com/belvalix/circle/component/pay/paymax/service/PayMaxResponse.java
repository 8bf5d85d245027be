/*
 * Wraps a payment gateway reply as a business code, an untyped payload and a message, with helpers
 * to read the payload as an order result, test for success, and build replies from error codes.
 */
package com.belvalix.circle.component.pay.paymax.service;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.belvalix.circle.component.pay.paymax.PayMaxErrorCode;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PayMaxResponse implements Serializable {

  private static final long serialVersionUID = 1L;

  private String bizCode;

  private Object data;

  private String message;

  public PlaceAnOrderResult toPlaceAnOrderResult() {
    // A payload deserialized generically arrives as a Map, so it is written back to JSON and read
    // as PlaceAnOrderResult; otherwise it is cast, so null stays null.
    if (this.data instanceof Map) {
      return JacksonUtils.readValue(JacksonUtils.toJson(this.data), PlaceAnOrderResult.class);
    }
    return (PlaceAnOrderResult) this.data;
  }


  /**
   * Keeps this derived flag out of JSON as a "success" property.
   */
  @JsonIgnore
  public boolean isSuccess() {
    return Objects.equals(PayMaxErrorCode.SUCCESS.getCode(), this.bizCode);
  }

  public static PayMaxResponse createSuccess() {
    return PayMaxResponse.builder()
        .bizCode(PayMaxErrorCode.SUCCESS.getCode())
        .message(PayMaxErrorCode.SUCCESS.getMsg().toLowerCase())
        .build();
  }

  public static PayMaxResponse createFail(PayMaxErrorCode errorCode) {
    return PayMaxResponse.builder()
        .bizCode(errorCode.getCode())
        .message(errorCode.getMsg().toLowerCase())
        .build();
  }

}
