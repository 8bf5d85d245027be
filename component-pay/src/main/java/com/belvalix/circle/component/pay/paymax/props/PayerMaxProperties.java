/*
 * Lombok-backed holder for the PayerMax merchant and app identifiers, the gateway base URL and the
 * RSA key strings.
 */
package com.belvalix.circle.component.pay.paymax.props;

import lombok.Data;

@Data
public class PayerMaxProperties {

  @Deprecated
  private String secretKey;
  private String merchantId;
  private String gatewayBaseUrl;
  private String rsaPrivateKey;
  private String platformRsaPublicKey;
  private String appId;

}
