package com.belvalix.circle.component.pay.paymax;

import com.belvalix.circle.component.pay.util.ObjectUtils;
import com.belvalix.circle.tool.crypto.Rsa256Utils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class PayMaxUtils {

  /**
   * 将对象转成key=value&key1=value1的形式
   *
   * @param bean 待转换的对象
   */
  public static String formatBeanToQueryString(Object bean) {
    return ObjectUtils.formatSignQueryStringSortAscii(bean);
  }

  /**
   * 验证签名
   *
   * @param param sign字段除外的其他字段
   * @param key 密钥
   * @param sign 待验证的签名
   */
  public static boolean validSignMd5(String param, String key, String sign) {
    if (sign == null) {
      return false;
    }
    return MessageDigest.isEqual(
        SecurityUtils.md5(concatKey(param, key)).toUpperCase().getBytes(StandardCharsets.UTF_8),
        sign.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * 产生签名
   *
   * @param param sign字段除外的其他字段
   * @param key 密钥
   */
  public static String signMd5(String param, String key) {
    return SecurityUtils.md5(concatKey(param, key)).toUpperCase();
  }

  private static String concatKey(String param, String key) {
    return param.concat("&key=").concat(key);
  }

  /**
   * 验证签名
   *
   * @param param sign字段除外的其他字段
   * @param sign 待验证的签名
   * @param publicKey 平台公钥
   */
  public static boolean validSignRsa(String param, String sign, String publicKey) {
    return Rsa256Utils.verify(param, sign, publicKey, "UTF-8");
  }

  /**
   * 产生签名
   *
   * @param param sign字段除外的其他字段
   * @param privateKey 商户私钥
   */
  public static String signRsa(String param, String privateKey) {
    return Rsa256Utils.signForRSA(param, privateKey, "UTF-8");
  }

}
