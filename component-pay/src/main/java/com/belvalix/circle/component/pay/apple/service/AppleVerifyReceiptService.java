/*
 * Checks an Apple purchase receipt by posting the request to "/verifyReceipt" on the production
 * host. When that reply is non-null and has status 21007, the same request is sent again to the
 * sandbox host. Both hosts are fixed when the service is built and default to Apple's public
 * hosts.
 */
package com.belvalix.circle.component.pay.apple.service;

import com.belvalix.circle.component.pay.apple.VerifyReceiptBody;
import com.belvalix.circle.component.pay.apple.VerifyReceiptRequestParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppleVerifyReceiptService {

  private static final Logger log = LoggerFactory.getLogger(AppleVerifyReceiptService.class);

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();

  public static final String PRODUCTION_HOST = "https://buy.itunes.apple.com";

  public static final String SANDBOX_HOST = "https://sandbox.itunes.apple.com";

  private final String productionHost;

  private final String sandboxHost;

  public AppleVerifyReceiptService() {
    this(PRODUCTION_HOST, SANDBOX_HOST);
  }

  /**
   * Each host is used as a prefix and "/verifyReceipt" is appended to it, so a host ending in a
   * slash would produce a double slash in the path.
   */
  public AppleVerifyReceiptService(String productionHost, String sandboxHost) {
    this.productionHost = productionHost;
    this.sandboxHost = sandboxHost;
  }

  /**
   * A null production reply is returned as null with no sandbox attempt, and any status other than
   * 21007 returns the production reply unchanged.
   */
  public VerifyReceiptBody verifyReceipt(VerifyReceiptRequestParam param) {

    // 先去生产环境验证。
    VerifyReceiptBody body = requestAppleVerifyReceipt(productionHost, param);

    // 如果验证的状态为 21007，则代表应该去沙盒验证。
    if (Objects.nonNull(body) && Objects.equals(body.getStatus(), 21007)) {
      body = requestAppleVerifyReceipt(sandboxHost, param);
    }

    return body;
  }

  /**
   * Waits on the call through block(), so the caller is held for the whole HTTP round trip.
   */
  private VerifyReceiptBody requestAppleVerifyReceipt(String host, VerifyReceiptRequestParam param) {
    return rcHttpClient.post()
        .uri(host + "/verifyReceipt")
        .bodyValue(param)
        .retrieve()
        .bodyToEntity(VerifyReceiptBody.class)
        .block();
  }

}
