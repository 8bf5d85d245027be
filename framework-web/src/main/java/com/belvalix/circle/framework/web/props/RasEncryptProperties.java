package com.belvalix.circle.framework.web.props;

/**
 * RSA 加密配置 (framework.ras-encrypt.*): Base64 DER 密钥, 公钥 X.509, 私钥 PKCS#8.
 */
public class RasEncryptProperties {

  /**
   * 公钥, 用于加密响应.
   */
  private String publicKey;

  /**
   * 私钥, 用于解密请求.
   */
  private String privateKey;

  public String getPublicKey() {
    return publicKey;
  }

  public void setPublicKey(String publicKey) {
    this.publicKey = publicKey;
  }

  public String getPrivateKey() {
    return privateKey;
  }

  public void setPrivateKey(String privateKey) {
    this.privateKey = privateKey;
  }
}
