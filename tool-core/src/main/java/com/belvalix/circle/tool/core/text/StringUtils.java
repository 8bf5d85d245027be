/*
 * Static string helpers, many delegating to the Apache Commons Lang method of the same name and so
 * following its null-safe rules. Blank-aware wrappers return a fallback, null or the input
 * untouched. Other helpers convert case, separators, language codes and getter names, mask card
 * numbers and count bytes.
 */
package com.belvalix.circle.tool.core.text;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.text.StringSubstitutor;

/**
 * 字符串工具类
 */
public interface StringUtils extends StringPool {

  static Boolean isCharSequence(Object object) {
    return Objects.nonNull(object) && isCharSequence(object.getClass());
  }

  static boolean isCharSequence(Class<?> clazz) {
    return clazz != null && CharSequence.class.isAssignableFrom(clazz);
  }

  static int countMatches(final CharSequence str, final CharSequence sub) {
    return org.apache.commons.lang3.StringUtils.countMatches(str, sub);
  }

  /**
   * 去除字符串前后
   */
  static String trim(final String str) {
    // Null stays null; Commons trim strips characters at or below space, control characters
    // included, from both ends.
    return org.apache.commons.lang3.StringUtils.trim(str);
  }

  /**
   * 字符串是否为空 Null 或 空
   *
   * @param cs 字符串
   * @return true 为空
   */
  static boolean isEmpty(final CharSequence cs) {
    return org.apache.commons.lang3.StringUtils.isEmpty(cs);
  }

  /**
   * 字符串为 Empty 则返回 replaceStr，反之返回源
   */
  static String isEmpty(final String sourceStr, final String replaceStr) {
    return isEmpty(sourceStr) ? replaceStr : sourceStr;
  }

  /**
   * 字符串是否不为空 Null 或 空
   *
   * @param cs 字符串
   * @return true 不为空
   */
  static boolean isNotEmpty(final CharSequence cs) {
    return org.apache.commons.lang3.StringUtils.isNotEmpty(cs);
  }

  /**
   * 字符串是否为空 Null 或 空 或 空格
   *
   * @param cs 字符串
   * @return true 为空 Null 或 空 或 空格
   */
  static boolean isBlank(final CharSequence cs) {
    return org.apache.commons.lang3.StringUtils.isBlank(cs);
  }

  /**
   * 字符串为 Blank 则返回 repStr，反之返回源
   */
  static String isBlankOrElse(final String resourceStr, final String repStr) {
    return isBlankOrElseGet(resourceStr, () -> repStr);
  }

  /**
   * 字符串为 Blank 则返回 orElseGet 的结果，反之返回源
   */
  static String isBlankOrElseGet(final String resourceStr, final Supplier<String> orElseGet) {
    // The supplier is called only when the source is blank, so a costly fallback runs only when
    // needed.
    return isBlank(resourceStr) ? orElseGet.get() : resourceStr;
  }

  /**
   * 字符串是否不为空
   *
   * @param cs 字符串
   * @return true 不为 Null、空 或 空格
   */
  static boolean isNotBlank(final CharSequence cs) {
    return org.apache.commons.lang3.StringUtils.isNotBlank(cs);
  }

  /**
   * 字符串是否有一个为空字符串
   *
   * @param cs 字符串
   * @return true 有为空
   */
  static boolean isBlanks(final CharSequence... cs) {
    // A null array counts as blank, while an empty array has no element to test and returns false.
    if (cs == null) {
      return true;
    }
    for (CharSequence c : cs) {
      if (isBlank(c)) {
        return Boolean.TRUE;
      }
    }
    return Boolean.FALSE;
  }

  /**
   * 字符串是否全部不为空
   *
   * @param cs 字符串
   * @return true 全部不为空
   */
  static boolean isNotBlanks(final CharSequence... cs) {
    return !isBlanks(cs);
  }

  static String[] split(final String str, final String separatorChars) {
    // Commons split treats separatorChars as a set of single characters, merges adjacent
    // separators so no empty tokens appear, and returns null for null input.
    return org.apache.commons.lang3.StringUtils.split(str, separatorChars);
  }

  /**
   * 切割字符串为List，无过滤的方式
   */
  static List<String> splitToList(final String str, final String separatorChars) {
    // Blank input yields null rather than an empty list; the list from Arrays.asList is
    // fixed-size, so callers cannot add or remove.
    if (isBlank(str)) {
      return null;
    }
    return Arrays.asList(split(str, separatorChars));
  }

  /**
   * 切割字符串为List，无过滤的方式
   */
  static List<String> splitAsList(final String str, final String separatorChars) {
    return Arrays.asList(split(str, separatorChars));
  }

  /**
   * 去除重复的去冗余字符串
   */
  static String distinctStr(String str, String symbol) {
    // Blank input returns EMPTY; otherwise "a,b,a,c" with "," becomes "a,b,c", and trailing empty
    // pieces dropped by String.split vanish.
    if (isBlank(str)) {
      return EMPTY;
    }

    // symbol is split on literally, so "|" or "." work as given; the first order is kept.
    return join(Arrays.stream(str.split(Pattern.quote(symbol)))
        .collect(Collectors.toCollection(LinkedHashSet::new)), symbol);
  }

  static String join(final Iterable<?> iterable, final String separator) {
    return org.apache.commons.lang3.StringUtils.join(iterable, separator);
  }

  /**
   * 将字符串中的 "_" 改成 "-"
   */
  static String underlineToDash(final String str) {
    return isBlank(str) ? str : str.replaceAll("_", "-");
  }

  /**
   * 将字符串中的 "-" 改成 "_"
   */
  static String dashToUnderline(final String str) {
    return isBlank(str) ? str : str.replaceAll("-", "_");
  }

  /**
   * 去除 "-" 和 "_" 后比较语言码是否相同
   */
  static boolean isSameLanguage(final String sourceLanguage, final String targetLanguage) {
    // Blank on either side is never the same language; after removing every - and _ the comparison
    // is case-sensitive, so "zh-CN" matches "zh_CN" but not "zh-cn".
    if (isBlank(sourceLanguage) || isBlank(targetLanguage)) {
      return false;
    }
    return Objects.equals(
        sourceLanguage.replaceAll("[-_]", ""),
        targetLanguage.replaceAll("[-_]", "")
    );
  }


  /**
   * 生成指定长度的随机字符串
   */
  static String getRandomString(int length) {
    // Draws each character uniformly from 62 letters and digits; a length of zero or below skips
    // the loop and returns an empty string.
    String random;
    String key = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    Random ran = new Random();
    StringBuilder res = new StringBuilder();

    final int bound = key.length();
    for (int i = 0; i < length; i++) {
      random = String.valueOf(key.charAt(ran.nextInt(bound)));
      res.append(random).append("");
    }

    return res.toString();
  }

  /**
   * 查询甲天的开始
   */
  @Deprecated
  static String getDateDayStart(final String date) {
    return isBlank(date) ? date : date.trim() + " 00:00:00";
  }

  /**
   * 查询甲天的结束
   */
  @Deprecated
  static String getDateDayEnd(final String date) {
    return isBlank(date) ? date : date.trim() + " 23:59:59";
  }


  static String replaceParam(String template, Map<String, Object> param) {
    // Replaces ${key} placeholders with the map values; with Commons Text defaults, a key absent
    // from the map leaves its placeholder in place.
    return StringSubstitutor.replace(template, param);
  }


  static String firstToLowerCase(String param) {
    // Whitespace-only input returns an empty string, not the input; otherwise only the first
    // character changes, as "UserName" to "userName".
    if (isBlank(param)) {
      return "";
    }
    return param.substring(0, 1).toLowerCase() + param.substring(1);
  }

  static String firstToUpperCase(String param) {
    if (isBlank(param)) {
      return EMPTY;
    }
    return param.substring(0, 1).toUpperCase() + param.substring(1);
  }

  static String sortAscNumberJoin(String parting, Long... lacks) {
    if (lacks == null || lacks.length == 0) {
      return EMPTY;
    }
    // Longs sort numerically before joining, so (",", 10L, 2L) gives "2,10" rather than text
    // order.
    return Arrays.stream(lacks)
        .sorted()
        .map(Objects::toString)
        .collect(Collectors.joining(parting));
  }

  static String getUUID() {
    return UUID.randomUUID().toString();
  }


  /**
   * 判断 source 前缀是否满足 startsWithStr
   */
  static boolean startsWith(final String source, final String startsWithStr) {
    return !isBlank(source) && !isBlank(startsWithStr) && source.startsWith(startsWithStr);
  }


  /**
   * 获取字符串字节长度(包含汉子)
   */
  static int getByteLength(String str) {

    int byteLength = 0;
    if (isEmpty(str)) {
      return byteLength;
    }
    // Counts per char index: code points 0 to 255 add 1 and others add 2, so "ab中" gives 4; a
    // character outside the BMP spans two indexes and adds 4.
    for (int i = 0; i < str.length(); i++) {
      int codePointAt = Character.codePointAt(str, i);
      if (codePointAt >= 0 && codePointAt <= 255) {
        byteLength++;
      } else {
        byteLength += 2;
      }
    }
    return byteLength;
  }

  static String toUpperCase(String str) {
    return str == null ? null : str.toUpperCase();
  }


  static String toLowerCase(String str) {
    return str == null ? null : str.toLowerCase();
  }

  static boolean equalsIgnoreCase(String str1, String str2) {
    // Two nulls are equal; a null against a non-null is false through both branches.
    return Objects.equals(str1, str2) || (str1 != null && str1.equalsIgnoreCase(str2));
  }


  static boolean containsIgnoreCase(String sourceStr, String compareStr) {
    if (equalsIgnoreCase(sourceStr, compareStr)) {
      return true;
    }
    if (sourceStr == null || compareStr == null) {
      return false;
    }
    return toLowerCase(sourceStr).contains(toLowerCase(compareStr));
  }


  static String resolveFieldName(String getMethodName) {
    // "getName" gives "name" and "isActive" gives "active"; any other name only has its first
    // letter lowered, and a null name throws.
    if (getMethodName.startsWith(GET)) {
      return firstToLowerCase(getMethodName.substring(3));
    } else if (getMethodName.startsWith(IS)) {
      return firstToLowerCase(getMethodName.substring(2));
    } else {
      return firstToLowerCase(getMethodName);
    }
  }


  /**
   * 隐藏卡号
   */
  static String hideCardNo(String cardNo) {
    if (isBlank(cardNo)) {
      return cardNo;
    }

    // Keeps the first four and last four characters and stars the rest: "1234567890123456" becomes
    // "1234********3456"; at eight characters or fewer every index falls in a kept range, so the
    // input comes back unmasked.
    final int length = cardNo.length();
    final int prefixLength = 4;
    final int suffixLength = 4;
    final String mask = "*";

    StringBuilder masked = new StringBuilder();

    for (int i = 0; i < length; i++) {
      if (i < prefixLength || i >= length - suffixLength) {
        masked.append(cardNo.charAt(i));
      } else {
        masked.append(mask);
      }
    }

    return masked.toString();
  }

  static String lengthStr(String str, int length) {
    // Blank input gives EMPTY; longer text is cut to its first length characters, and length must
    // be non-negative or substring throws.
    if (isBlank(str)) {
      return EMPTY;
    }
    if (str.length() <= length) {
      return str;
    }
    return str.substring(0, length);
  }

}
