package com.belvalix.circle.tool.core.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All methods are static and the parsers are shared singletons, so any caller may use this from
 * any thread.
 */
public final class PhoneNumberUtils {

  private static final Logger log = LoggerFactory.getLogger(PhoneNumberUtils.class);

  private static final PhoneNumberToCarrierMapper PHONE_NUMBER_TO_CARRIER_MAPPER =
      PhoneNumberToCarrierMapper.getInstance();

  private static final PhoneNumberOfflineGeocoder GEO_CODER =
      PhoneNumberOfflineGeocoder.getInstance();

  /**
   * 判断手机号码是否有效
   *
   * @param countryCode 国码
   * @param phoneNumber 手机号码不带拨打码 ex: 13800000000
   * @return true/false
   */
  public static boolean isValidNumber(Integer countryCode, String phoneNumber) {
    // A check for one to eighteen digits comes before Long.parseLong, so a plus sign, spaces,
    // dashes or a number too long for a long make this return false instead of throwing.
    if (Objects.isNull(countryCode) || countryCode < 0
        || StringUtils.isBlank(phoneNumber) || !phoneNumber.matches("\\d{1,18}")) {
      return false;
    }
    long nationalNumber = Long.parseLong(phoneNumber);
    Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
    // The number is built directly rather than parsed, so a national trunk prefix such as a
    // leading zero is dropped by the long conversion.
    number.setCountryCode(countryCode);
    number.setNationalNumber(nationalNumber);
    // 创建一个 PhoneNumberUtil 实例
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    return phoneNumberUtil.isValidNumber(number);
  }

  /**
   * 手机号码格式化
   *
   * @param countryCode     国家画码
   * @param cellPhoneNumber 手机号
   * @param phoneNumberFormat 格式，为 null 时使用 INTERNATIONAL
   * @return 格式化后的号码，解析失败返回 null
   */
  public static String format(String countryCode, String cellPhoneNumber,
      PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat) {
    // 创建一个 PhoneNumberUtil 实例
    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    // countryCode here is a region code such as "CN" passed to parse, not a numeric calling code
    // like the Integer in isValidNumber.
    try {
      Phonenumber.PhoneNumber number = phoneNumberUtil.parse(cellPhoneNumber, countryCode);
      if (Objects.isNull(phoneNumberFormat)) {
        return phoneNumberUtil.format(number,
            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
      }
      return phoneNumberUtil.format(number, phoneNumberFormat);
    } catch (NumberParseException e) {
      // Parse failures are logged and swallowed, so callers must check for null.
      log.error("NumberParseException was thrown: " + e.toString());
    }
    return null;
  }

  /**
   * 获取电话号码的所属地信息
   *
   * @param cellPhoneNumber 手机号
   * @param countryCode     国家码
   * @return 地址信息
   */
  public static String getGeo(long cellPhoneNumber, int countryCode) {
    Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
    number.setCountryCode(countryCode);
    number.setNationalNumber(cellPhoneNumber);
    // Descriptions are always in Chinese; an unknown number gives an empty string rather than
    // null.
    return GEO_CODER.getDescriptionForNumber(number, Locale.CHINESE);

  }


  /**
   * 获取电话号码的运营商信息
   *
   * @param cellPhoneNumber 手机号
   * @param countryCode     国家码
   * @return 运营商
   */
  public static String getCarrier(long cellPhoneNumber, int countryCode) {
    Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
    number.setCountryCode(countryCode);
    number.setNationalNumber(cellPhoneNumber);
    // The carrier name comes back empty when the library has no mapping for the number.
    return PHONE_NUMBER_TO_CARRIER_MAPPER.getNameForNumber(number, Locale.CHINESE);
  }
}
