/*
 * Checks Google Play purchases for several origin platforms. Each public query looks up an
 * AndroidPublisher client by the platform's sys-origin, then calls the Play Developer API for a
 * product purchase, a subscription or the voided-purchase list. The clients are built once, in the
 * constructor, from the global properties. verifySign is separate from these API calls: it checks
 * an RSA signature over client-supplied data with the platform's public key before parsing that
 * data. A private path can also build a client from an OAuth refresh token, fetching the access
 * token with a blocking HTTP POST.
 */
package com.belvalix.circle.component.pay.google;

import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.javanet.GoogleNetHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.google.api.services.androidpublisher.model.VoidedPurchasesListResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.belvalix.circle.component.core.enums.ISysOriginPlatform;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.RsaSignatureUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleVerifyService {
  private static final Logger log = LoggerFactory.getLogger(GoogleVerifyService.class);
  /**
   * Google Oauth 配置.
   */
  private final GoogleOauthProperties googleOauthProperties;
  /**
   * Google 注册配置信息(内容有敏感内容，请保持安全环境).
   */
  private final Map<String, AndroidPublisher> androidPublisherMap;

  /**
   * Supplies both the per-platform publisher clients and the per-platform public keys that
   * verifySign checks against.
   */
  private final GooglePayGlobalProperties googlePayGlobalProperties;
  /**
   * Used only by post, which sends the token request.
   */
  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

  /**
   * The clients are created eagerly, and checked exceptions are wrapped in IllegalStateException,
   * so bad credential settings stop construction instead of failing on the first query.
   */
  public GoogleVerifyService(GoogleOauthProperties googleOauthProperties,
      GooglePayGlobalProperties googlePayGlobalProperties) {
    this.googleOauthProperties = googleOauthProperties;
    this.googlePayGlobalProperties = googlePayGlobalProperties;
    try {
      this.androidPublisherMap = googlePayGlobalProperties.getServiceAccountAndroidPublisher();
    } catch (GeneralSecurityException | IOException e) {
      throw new IllegalStateException("Google Play clients cannot be created: " + e.getMessage(), e);
    }
  }

  /**
   * A null platform and a sys-origin with no map entry both throw IllegalArgumentException.
   * Callers catch only IOException, so this exception reaches their callers.
   */
  private AndroidPublisher getAndroidPublisher(ISysOriginPlatform originPlatform) {
    if (Objects.isNull(originPlatform)) {
      throw new IllegalArgumentException("[originPlatform] param required.");
    }
    AndroidPublisher androidPublisher = androidPublisherMap.get(originPlatform.getSysOrigin());
    if (Objects.isNull(androidPublisher)) {
      throw new IllegalArgumentException("Not found [androidPublisher].");
    }
    return androidPublisher;
  }

  /**
   * Keeps at most the first 24 characters. A 30-character id returns its first 24, an id of 24 or
   * fewer characters comes back unchanged, and a null or blank id is returned as is.
   */
  public static String toOriginalOrderId(String orderId) {
    if (StringUtils.isBlank(orderId)) {
      return orderId;
    }
    if (orderId.length() <= 24) {
      return orderId;
    }
    return orderId.substring(0, 24);
  }

  /**
   * Lists voided purchases for the package with no time bound. On IOException it logs and returns
   * null, so callers must check for null.
   */
  public VoidedPurchasesListResponse getVoidedPurchases(
      ISysOriginPlatform sysOriginPlatform, String packageName) {
    try {
      return getAndroidPublisher(sysOriginPlatform)
          .purchases()
          .voidedpurchases()
          .list(packageName)
          .execute();
    } catch (IOException e) {
      log.error("requestPurchase错误：{}", e.getMessage());
    }
    return null;
  }

  /**
   * Like the overload above, but it passes the start time as epoch milliseconds. A null startTime
   * throws NullPointerException before any request is sent.
   */
  public VoidedPurchasesListResponse getVoidedPurchases(
      ISysOriginPlatform sysOriginPlatform, String packageName, Date startTime) {
    try {
      return getAndroidPublisher(sysOriginPlatform)
          .purchases()
          .voidedpurchases()
          .list(packageName)
          .setStartTime(startTime.getTime())
          .execute();
    } catch (IOException e) {
      log.error("getVoidedPurchases错误：sysOrigin={},packageName={}, error={}",
          sysOriginPlatform, packageName, e.getMessage());
    }
    return null;
  }

  /**
   * 查看产品购买详情.
   */
  public ProductPurchase checkPurchase(ISysOriginPlatform sysOriginPlatform, String packageName,
      String productId, String purchaseToken) {
    // Fetches one product purchase by package, product id and token. An IOException is logged and
    // turned into a null result.
    try {
      return getAndroidPublisher(sysOriginPlatform)
          .purchases()
          .products()
          .get(packageName, productId, purchaseToken)
          .execute();
    } catch (IOException e) {
      log.error("requestPurchase错误：{}", e.getMessage());
      return null;
    }
  }

  /**
   * Unlike the other queries, an IOException here is logged and rethrown as an unchecked
   * RuntimeException that carries only the message, so callers never get null.
   */
  public SubscriptionPurchase checkSubscription(
      ISysOriginPlatform sysOriginPlatform, String packageName, String subscriptionId,
      String purchaseToken) {
    try {
      return getAndroidPublisher(sysOriginPlatform)
          .purchases()
          .subscriptions()
          .get(packageName, subscriptionId, purchaseToken)
          .execute();
    } catch (IOException e) {
      log.error("requestSubscription错误：{}", e.getMessage());
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Builds a client from the stored refresh token plus a freshly fetched access token, declared
   * valid for 3600 seconds. The client id and secret are set so the credential can use the refresh
   * token.
   */
  @Deprecated
  private AndroidPublisher getTokenAndroidPublisher()
      throws GeneralSecurityException, IOException {
    NetHttpTransport netHttpTransport = GoogleNetHttpTransport.newTrustedTransport();
    JacksonFactory jacksonFactory = JacksonFactory.getDefaultInstance();
    TokenResponse tokenResponse = new TokenResponse();
    // getAccessToken returns an empty string when the token endpoint answers with a blank body.
    // The log shows only whether a token was obtained.
    String accessToken = getAccessToken();
    // the token itself is a secret and is not written to the log
    log.info("accessToken：{}", StringUtils.isBlank(accessToken) ? "" : "******");
    tokenResponse.setAccessToken(accessToken);
    tokenResponse.setRefreshToken(googleOauthProperties.getRefreshToken());
    tokenResponse.setExpiresInSeconds(3600L);
    tokenResponse.setScope("https://www.googleapis.com/auth/androidpublisher");
    tokenResponse.setTokenType("Bearer");
    GoogleCredential credential = new GoogleCredential.Builder()
        .setTransport(netHttpTransport)
        .setJsonFactory(jacksonFactory)
        .setClientSecrets(googleOauthProperties.getClientId(),
            googleOauthProperties.getClientSecret())
        .build()
        .setFromTokenResponse(tokenResponse);

    return new AndroidPublisher.Builder(netHttpTransport, jacksonFactory, credential)
        .build();
  }

  /**
   * The signed data is parsed into GooglePayProductParam only after the signature check passes
   * against the platform's public key. A failed check returns null without parsing.
   */
  public GooglePayProductParam verifySign(ISysOriginPlatform originPlatform, String signedData,
      String signature) {
    String publicKey = googlePayGlobalProperties.getPublicKey(originPlatform);
    if (RsaSignatureUtils.doCheck(signedData, signature, publicKey)) {
      return JacksonUtils.readValue(signedData, GooglePayProductParam.class);
    }
    return null;
  }

  /**
   * Posts the refresh-token parameters to the configured auth URL and reads the access_token field
   * of the JSON reply. A blank reply gives an empty string.
   */
  @Deprecated
  private String getAccessToken() {
    String response = post(googleOauthProperties.getAuthTokenUrl(),
        googleOauthProperties.getRefreshTokenParam());
    if (StringUtils.isBlank(response)) {
      return "";
    }
    final JsonElement jsonElement = JsonParser.parseString(response);
    // If the reply has no access_token member, Gson's get returns null and getAsString throws
    // NullPointerException.
    return jsonElement.getAsJsonObject().get("access_token").getAsString();
  }

  /**
   * Sends data as a JSON body and blocks until the whole response body is read as a String.
   */
  @Deprecated
  private String post(String productsApiUrl, Object data) {
    return rcHttpClient.post()
        .uri(productsApiUrl)
        .contentType("application/json")
        .bodyValue(data)
        .retrieve()
        .bodyToEntity(String.class)
        .block();
  }

}
