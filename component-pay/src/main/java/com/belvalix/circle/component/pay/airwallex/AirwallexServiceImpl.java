/*
 * Calls Airwallex over HTTP with one RcHttpClient and blocks until each response is bound to its
 * type. Callers first call authenticationLogin, which sends the configured client id and API key.
 * They then pass the token from that login to paymentIntentsCreate, which sends it as a Bearer
 * header. Both calls look up their URLs in AirwallexProperties by AirwallexApi key.
 */
package com.belvalix.circle.component.pay.airwallex;

import com.belvalix.circle.component.pay.airwallex.param.AirwallexPaymentIntentsCreate;
import com.belvalix.circle.component.pay.airwallex.props.AirwallexProperties;
import com.belvalix.circle.component.pay.airwallex.responese.AirwallexAuthLoginResponse;
import com.belvalix.circle.component.pay.airwallex.responese.AirwallexPaymentIntentsCreateResponse;
import com.belvalix.circle.component.pay.airwallex.service.AirwallexService;
import com.belvalix.circle.tool.core.http.RcHttpClient;


import lombok.extern.slf4j.Slf4j;

@Slf4j
public class AirwallexServiceImpl implements AirwallexService {

  private final AirwallexProperties airwallexProperties;

  /**
   * One client per service instance, reused by both calls.
   */
  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

  public AirwallexServiceImpl(AirwallexProperties airwallexProperties) {
    this.airwallexProperties = airwallexProperties;
  }

  @Override
  public AirwallexAuthLoginResponse authenticationLogin() {
    // Login sends no body; only the client id and API key authenticate.
    return rcHttpClient.post()
        .uri(airwallexProperties.getApiUrl(AirwallexApi.AUTHENTICATION_LOGIN))
        .contentType("application/json")
        .header("x-client-id", airwallexProperties.getClientId())
        .header("x-api-key", airwallexProperties.getApiKey())
        .retrieve()
        .bodyToEntity(AirwallexAuthLoginResponse.class)
        .block();
  }

  @Override
  public AirwallexPaymentIntentsCreateResponse paymentIntentsCreate(
      AirwallexPaymentIntentsCreate param, String token) {
    // The Bearer prefix is added here, so callers must pass the bare token.
    String accessToken = "Bearer " + token;
    return rcHttpClient.post()
        .uri(airwallexProperties.getApiUrl(AirwallexApi.PAYMENT_INTENTS_CREATE))
        .contentType("application/json")
        .header("Authorization", accessToken)
        .bodyValue(param)
        .retrieve()
        .bodyToEntity(AirwallexPaymentIntentsCreateResponse.class)
        .block();
  }

}
