/*
 * Signs ClipsPay parameters by formatting them through ObjectUtils, appending "&" and the MD5
 * secret key, then hashing the result with MD5. Validation signs the same input again and compares
 * the result with the given signature.
 */
package com.belvalix.circle.component.pay.clipspay;

import com.belvalix.circle.component.pay.util.ObjectUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.util.Objects;

public final class ClipspayUtils {

  public static String sign(Object param, String md5SecretKey) {
    return SecurityUtils.md5(format(param, md5SecretKey));
  }

  public static boolean validSign(Object param, String md5SecretKey, String signature) {
    return Objects.equals(sign(param, md5SecretKey), signature);
  }

  private static String format(Object param, String md5SecretKey) {
    return ObjectUtils.formatSignQueryStringSortAscii(param) + "&" + md5SecretKey;
  }

  /**
   * A null code matches neither value, so it counts as failure.
   */
  public static boolean isSuccess(String respCode) {
    // Both "P000" and "0000" count as success.
    return Objects.equals(respCode, "P000")
        || Objects.equals(respCode, "0000");
  }

}
