/*
 * Reads a numeric user id from a dot-separated token. It Base64url-decodes the second segment,
 * parses it as JSON into a map, and converts the uid entry to a Long. The signature segment is
 * never read.
 */
package com.belvalix.circle.framework.web.util;

import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

/**
 * JWT 工具: 读取运营端 Token 载荷中的用户ID (claim "uid"). 只解码不验签, 签名由签发的网关校验.
 */
public final class JwtUtils {

  private static final String UID_CLAIM = "uid";

  private JwtUtils() {
  }

  /**
   * 空白、格式错误或没有 uid 的 Token 返回 null.
   */
  public static Long getUid(String bearerToken) {
    if (StringUtils.isBlank(bearerToken)) {
      return null;
    }
    // Two segments are enough, so a token without a signature segment is still decoded.
    String[] parts = bearerToken.trim().split("\\.");
    if (parts.length < 2) {
      return null;
    }
    // A malformed Base64 segment makes the decoder throw IllegalArgumentException, which is turned
    // into null below.
    try {
      Map<?, ?> claims = JacksonUtils.readValue(
          new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8), Map.class);
      return Objects.isNull(claims) ? null : DataTypeUtils.toLong(claims.get(UID_CLAIM));
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
