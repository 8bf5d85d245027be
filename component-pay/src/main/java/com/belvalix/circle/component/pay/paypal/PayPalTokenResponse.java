/*
 * Maps the JSON token body onto fields through Jackson, renaming the snake_case keys to camelCase.
 * It then joins the type and token into one string.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * PayPal OAuth access token response.
 */
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
@Accessors(chain = true)
public class PayPalTokenResponse implements Serializable {

  @Serial
  private static final long serialVersionUID = 1L;


  private String scope;

  @JsonProperty(value = "access_token")
  private String accessToken;

  @JsonProperty(value = "token_type")
  private String tokenType;

  @JsonProperty(value = "app_id")
  private String appId;

  /**
   * The token lifetime as the integer given in expires_in, which OAuth expresses in seconds.
   */
  @JsonProperty(value = "expires_in")
  private Integer expiresIn;

  private String nonce;

  /**
   * Joins tokenType and accessToken with one space, so "Bearer" and "abc" give "Bearer abc". By
   * Java string rules, a null part appears as the text null.
   */
  public String typeAccessToken() {
    return this.getTokenType() + " " + this.getAccessToken();
  }

}
