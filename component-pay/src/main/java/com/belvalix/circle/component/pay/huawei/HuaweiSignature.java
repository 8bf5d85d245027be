package com.belvalix.circle.component.pay.huawei;

import com.belvalix.circle.tool.crypto.Rsa256Utils;

/**
 * 华为 IAP 签名校验: SHA256WithRSA, Base64 签名, Base64 X.509 公钥.
 */
public final class HuaweiSignature {

  private HuaweiSignature() {
  }

  public static boolean doCheck(String content, String sign, String publicKey) {
    return Rsa256Utils.verify(content, sign, publicKey, "UTF-8");
  }
}
