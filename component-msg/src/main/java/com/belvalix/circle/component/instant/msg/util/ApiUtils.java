/*
 * Builds full request URLs from a configured endpoint and an API path.
 */
package com.belvalix.circle.component.instant.msg.util;

import java.util.Objects;

/**
 * 接口地址工具.
 */
public interface ApiUtils {

  /**
   * 拼接接口地址: 没有协议的地址补 https://, 两段之间只保留一个 "/".
   */
  static String getUrl(String baseEndpoint, String path) {
    if (Objects.isNull(baseEndpoint) || baseEndpoint.isBlank()) {
      throw new IllegalArgumentException("baseEndpoint isBlank.");
    }
    String base = baseEndpoint.trim().matches("(?i)^https?://.*") ? baseEndpoint.trim() : "https://" + baseEndpoint.trim();
    if (Objects.isNull(path) || path.isBlank()) {
      return base;
    }
    return base.replaceAll("/+$", "") + "/" + path.trim().replaceAll("^/+", "");
  }
}
