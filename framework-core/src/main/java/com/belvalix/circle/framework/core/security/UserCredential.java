/*
 * Builds and verifies signed bearer tokens for a user session. token() joins the version, user ID,
 * origin, expiry and release time into a colon-separated string, signs it with a salted MD5 and
 * appends the URL-encoded Base64 form of the string. parseToken() reverses this: it rebuilds a
 * credential, recomputes the signature, and rejects a mismatch or a past expiry. Signing and
 * checking both read the salt from a system property at call time, so it must be set before either
 * runs.
 */
package com.belvalix.circle.framework.core.security;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.io.Serializable;
import java.util.Objects;

public class UserCredential implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final String TOKEN_TYPE = "Bearer";
  /**
   * The signing salt is the deploying application's secret, taken from this system property.
   */
  public static final String SALT_PROPERTY = "framework.token-salt";

  /**
   * 用户ID
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long userId;
  /**
   * 系统来源
   */
  private String sysOrigin;
  /**
   * 过期时间
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long expireTime;
  /**
   * 发布时间
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long releaseTime;
  /**
   * 版本
   */
  private String version;
  /**
   * 关联签名
   */
  private String sign;

  /**
   * Token 生成规则
   * <ul><li>{签名}.{Token}</li>
   * <li>{签名} = MD5('版本:用户ID:系统来源:过期时间:发布时间'+'{SALT}') 转大写</li>
   * <li>{Token} = Base64(Urlencode('版本:用户ID:系统来源:过期时间:发布时间'))</li></ul>
   */
  public String token() {
    // Example: a blank version, userId 42, sysOrigin web, expireTime 2000 and releaseTime 1000
    // give "v1:42:web:2000:1000"; the signature is computed on this plain string, not on its
    // encoded form.
    String token = concatTokenData();
    return getMd5Salt(token) + "." + SecurityUtils.base64Encode(SecurityUtils.urlEncode(token));
  }

  public String generateSign() {
    return getMd5Token();
  }

  private String getMd5Token() {
    return getMd5Salt(concatTokenData());
  }

  private String getMd5Salt(String val) {
    // The salt is read on every call, so a change to the property applies at once; a blank value
    // throws ParseTokenException instead of signing.
    String salt = System.getProperty(SALT_PROPERTY);
    if (StringUtils.isBlank(salt)) {
      throw new ParseTokenException(SALT_PROPERTY + " not set");
    }
    // The salt goes after the data, and the digest is upper-cased so that a sign taken from a
    // token made by token() compares equal in checkSign.
    return SecurityUtils.md5(val + salt).toUpperCase();
  }

  private String concatTokenData() {
    // Field order must match the indexes parseToken reads. Null fields become the text null, and a
    // value containing ':' adds a field, so parseToken rejects that token for not having five.
    return String.format("%s:%s:%s:%s:%s", StringUtils.isBlankOrElse(version, "v1"),
        userId, sysOrigin, expireTime, releaseTime);
  }

  public boolean checkSign() {
    // A null stored sign never matches, because generateSign either returns a string or throws.
    return Objects.equals(generateSign(), sign);
  }

  /*
   * Token 解析规则
   * <ul><li>验证 Token 非空</li>
   * <li>去除 Bearer 头信息</li>
   * <li>切分Token: 切割签名和真实的Token</li>
   * <li>BASE64 解码 Token</li>
   * <li>URLDECODE 解析 Token</li>
   * <li>验证真实Token字段数量</li>
   * <li>切分真实Token</li>
   * <li>拼接 Token 关联属性</li>
   * <li>重新计算签名 MD5 比对</li>
   * <li>过期时间(毫秒)早于当前时间则拒绝</li>
   * </ul>
   */

  public static UserCredential parseToken(String token) {

    if (StringUtils.isBlank(token)) {
      throw new ParseTokenException("token NotBlank");
    }

    /*
     * 截断对应的头信息,和后续产生的空格进行处理
     */
    String realToken = token;
    // replaceFirst treats its argument as a regex, but this literal has no special characters, so
    // it removes only the leading prefix; trim then drops the space after it.
    if (realToken.startsWith(TOKEN_TYPE)) {
      realToken = realToken.replaceFirst(TOKEN_TYPE, "");
    }

    realToken = realToken.trim();

    String[] tokenArgs = realToken.split("\\.");

    // split drops trailing empty strings, so "sig." gives one part and fails here, and so does any
    // token with more than one dot.
    if (!Objects.equals(tokenArgs.length, 2)) {
      throw new ParseTokenException("token wrong format[1] token=" + token);
    }

    String sign = tokenArgs[0];
    String realityToken = tokenArgs[1];

    if (StringUtils.isBlank(sign)) {
      throw new ParseTokenException("sign error token=" + token);
    }

    if (StringUtils.isBlank(realityToken)) {
      throw new ParseTokenException("realityToken error token=" + token);
    }

    String tokenData = SecurityUtils
        .urlDecode(SecurityUtils.base64Decode(realityToken));

    if (StringUtils.isBlank(tokenData)) {
      throw new ParseTokenException("tokenData error. token=" + token);
    }

    String[] tokenDataArgs = tokenData.split(":");

    // Trailing empty fields are dropped too, so "v1:42:web:2000:" yields four fields and is
    // rejected.
    if (!Objects.equals(tokenDataArgs.length, 5)) {
      throw new ParseTokenException("token wrong format[2] token=" + token);
    }

    UserCredential userCredential = new UserCredential();
    userCredential.setVersion(tokenDataArgs[0]);
    userCredential.setUserId(DataTypeUtils.toLong(tokenDataArgs[1]));
    userCredential.setSysOrigin(tokenDataArgs[2]);
    userCredential.setExpireTime(DataTypeUtils.toLong(tokenDataArgs[3]));
    userCredential.setReleaseTime(DataTypeUtils.toLong(tokenDataArgs[4]));
    userCredential.setSign(sign);

    // The signature is checked before expiry, so the expiry value used below is known to belong to
    // this signature; the recomputation uses the parsed fields, including the version text.
    if (!userCredential.checkSign()) {
      throw new ParseTokenException("sign check error token=" + token);
    }

    // Expiry is in epoch milliseconds; a missing expiry counts as expired, and an expiry equal to
    // the current millisecond still passes.
    if (Objects.isNull(userCredential.getExpireTime())
        || userCredential.getExpireTime() < System.currentTimeMillis()) {
      throw new ParseTokenException("token expired token=" + token);
    }

    return userCredential;
  }

  /**
   * 校验用户的token
   */
  public static boolean checkToken(String token, Long reUserId) {
    if (StringUtils.isBlank(token) || Objects.isNull(reUserId)) {
      return false;
    }
    try {
      UserCredential userCredential = parseToken(token);
      return Objects.equals(userCredential.getUserId(), reUserId);
    } catch (ParseTokenException parseTokenException) {
      return false;
    }
  }

  public static boolean checkToken(UserCredential userCredential, UserCredential toUserCredential) {
    if (Objects.isNull(userCredential) || Objects.isNull(toUserCredential)) {
      return false;
    }
    // token() recomputes the signature from each side's fields, so it needs the salt and throws
    // ParseTokenException otherwise; the separate sign comparison covers the stored sign, which
    // token() ignores.
    return Objects.equals(userCredential.getUserId(), toUserCredential.getUserId())
        && Objects.equals(userCredential.getSign(), toUserCredential.getSign())
        && Objects.equals(userCredential.token(), toUserCredential.token());
  }

  public Long getUserId() {
    return userId;
  }

  public void setUserId(Long userId) {
    this.userId = userId;
  }

  public String getSysOrigin() {
    return sysOrigin;
  }

  public void setSysOrigin(String sysOrigin) {
    this.sysOrigin = sysOrigin;
  }

  public Long getExpireTime() {
    return expireTime;
  }

  public void setExpireTime(Long expireTime) {
    this.expireTime = expireTime;
  }

  public Long getReleaseTime() {
    return releaseTime;
  }

  public void setReleaseTime(Long releaseTime) {
    this.releaseTime = releaseTime;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getSign() {
    return sign;
  }

  public void setSign(String sign) {
    this.sign = sign;
  }

  @Override
  public String toString() {
    return "UserCredential{" +
        "userId=" + userId +
        ", sysOrigin='" + sysOrigin + '\'' +
        ", expireTime=" + expireTime +
        ", releaseTime=" + releaseTime +
        ", version='" + version + '\'' +
        ", sign='" + sign + '\'' +
        '}';
  }
}
