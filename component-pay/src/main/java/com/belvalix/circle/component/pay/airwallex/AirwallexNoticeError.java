/*
 * Carries the error block of an Airwallex notification: its code, its message and the provider's
 * original response code.
 */
package com.belvalix.circle.component.pay.airwallex;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

@Data
public class AirwallexNoticeError implements Serializable {
  private static final long serialVersionUID = 1L;
  private String code;
  private String message;

  @JsonProperty("provider_original_response_code")
  private String providerOriginalResponseCode;

}
