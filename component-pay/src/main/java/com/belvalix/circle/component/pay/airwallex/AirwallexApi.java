/*
 * Keys for the Airwallex endpoints; AirwallexProperties.getApiUrl maps each to a URL.
 */
package com.belvalix.circle.component.pay.airwallex;

public enum AirwallexApi {

  //获取登录凭证
  AUTHENTICATION_LOGIN,
  //创建支付
  PAYMENT_INTENTS_CREATE,

}
