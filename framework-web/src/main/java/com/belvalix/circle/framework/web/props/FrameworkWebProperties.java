/*
 * Binds settings under the "framework" prefix: an enable flag, nested RSA key settings and a list
 * of URL patterns exempt from processing. The RSA object and the URL list start with defaults, so
 * their getters return non-null until a setter replaces them. The key getters validate when read,
 * not when bound, throwing NullPointerException for a blank key.
 */
package com.belvalix.circle.framework.web.props;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 安全配置信息.
 */
@ConfigurationProperties(FrameworkWebProperties.PREFIX)
public class FrameworkWebProperties {

  /**
   * Also used by the class annotation, so changing it moves every bound key to a new prefix.
   */
  public static final String PREFIX = "framework";

  /**
   * 开启框架功能.
   */
  private Boolean enable;

  /**
   * RSA 加密配置信息
   */
  private RasEncryptProperties rasEncrypt = new RasEncryptProperties();

  /**
   * 忽略安全验证的 API.
   */
  private List<String> ignoreProcessUrls = List.of("/actuator/**");

  /**
   * 获取RSA 加密配置公钥信息
   */
  public String getRasPublicKey() {
    String publicKey = getRasEncrypt().getPublicKey();
    // Blank covers null, empty and whitespace-only keys alike.
    if (StringUtils.isBlank(publicKey)) {
      throw new NullPointerException(
          "Please configure com.example.security.ras-encrypt.publicKey!");
    }
    return publicKey;
  }

  /**
   * 获取RSA 加密配置私钥信息
   */
  @SuppressWarnings("unused")
  private String getRasPrivateKey() {
    String privateKey = getRasEncrypt().getPrivateKey();
    if (StringUtils.isBlank(privateKey)) {
      throw new NullPointerException(
          "Please configure com.example.security.ras-encrypt.privateKey!");
    }
    return privateKey;
  }

  public RasEncryptProperties getRasEncrypt() {
    return rasEncrypt;
  }

  public void setRasEncrypt(RasEncryptProperties rasEncrypt) {
    this.rasEncrypt = rasEncrypt;
  }

  public Boolean getEnable() {
    return enable;
  }

  public void setEnable(Boolean enable) {
    this.enable = enable;
  }

  public List<String> getIgnoreProcessUrls() {
    return ignoreProcessUrls;
  }

  public void setIgnoreProcessUrls(List<String> ignoreProcessUrls) {
    this.ignoreProcessUrls = ignoreProcessUrls;
  }
}
