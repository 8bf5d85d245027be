/*
 * Decimal arithmetic, rounding and comparison helpers built on BigDecimal. Doubles are converted
 * through Double.toString and strings through the BigDecimal constructor, so each operation works
 * on the decimal digits the caller sees, then converts back to double or String where the overload
 * asks for it. Scaled variants check the scale and rounding mode before computing. The BigDecimal
 * add and the comparison helpers treat null as zero, but the string and double paths do not.
 */
package com.belvalix.circle.tool.core.num;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Objects;

/**
 * 数字计算实用程序.
 */
public interface ArithmeticUtils {


  /**
   * Digits kept after the point when divide gets no scale, so divide(1, 3, HALF_UP) gives
   * 0.3333333333.
   */
  int DEF_DIV_SCALE = 10;

  /**
   * 相加.
   */
  static double add(double v1, double v2) {
    // Working through decimal strings makes add(0.1, 0.2) return 0.3 rather than the binary sum
    // 0.30000000000000004.
    return toBigDecimal(v1).add(toBigDecimal(v2)).doubleValue();
  }

  /**
   * 相加.
   */
  static BigDecimal add(String v1, String v2) {
    // A null or non-numeric string makes the BigDecimal constructor throw. The sum keeps the
    // larger input scale, so "1.50" plus "2" gives 3.50.
    return toBigDecimal(v1).add(toBigDecimal(v2));
  }

  /**
   * 相加.
   */
  static String add(String v1, String v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    // With RoundingMode.UNNECESSARY, setScale throws ArithmeticException when digits would have to
    // be dropped.
    return toBigDecimal(v1).add(toBigDecimal(v2)).setScale(scale, mode).toString();
  }

  /**
   * 相加
   */
  static BigDecimal add(BigDecimal v1, BigDecimal v2) {
    // A null operand counts as zero, so add(null, null) is 0.
    return filterBigDecimal(v1, BigDecimal.ZERO).add(filterBigDecimal(v2, BigDecimal.ZERO));
  }

  /**
   * 相减.
   */
  static double subtract(double v1, double v2) {
    return toBigDecimal(v1).subtract(toBigDecimal(v2)).doubleValue();
  }

  /**
   * 相减.
   */
  static BigDecimal subtract(String v1, String v2) {
    return toBigDecimal(v1).subtract(toBigDecimal(v2));
  }

  /**
   * 相减.
   */
  static String subtract(String v1, String v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(v1).subtract(toBigDecimal(v2)).setScale(scale, mode).toString();
  }

  /**
   * 乘法 .
   */
  static double multiply(double v1, double v2) {
    return toBigDecimal(v1).multiply(toBigDecimal(v2)).doubleValue();
  }

  /**
   * 乘法 .
   */
  static BigDecimal multiply(String v1, String v2) {
    return toBigDecimal(v1).multiply(toBigDecimal(v2));
  }

  /**
   * 乘法.
   */
  static double multiply(double v1, double v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(v1).multiply(toBigDecimal(v2)).setScale(scale, mode).doubleValue();
  }

  /**
   * 乘法.
   */
  static String multiply(String v1, String v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(v1).multiply(toBigDecimal(v2)).setScale(scale, mode).toString();
  }

  /**
   * Division  提供相对精确的除法运算。
   */
  static double divide(double v1, double v2, RoundingMode mode) {
    if (Objects.isNull(mode)) {
      throw new IllegalArgumentException("The mode must");
    }
    return divide(v1, v2, DEF_DIV_SCALE, mode);
  }

  /**
   * Division  提供相对精确的除法运算。
   */
  static double divide(double v1, double v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    // A zero divisor throws ArithmeticException. The quotient is rounded to scale digits, so 10 /
    // 4 at scale 0 with HALF_UP is 3.
    return toBigDecimal(v1).divide(toBigDecimal(v2), scale, mode).doubleValue();
  }

  /**
   * Division  提供相对精确的除法运算。
   */
  static String divide(String v1, String v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(v1).divide(toBigDecimal(v2), scale, mode).toString();
  }

  /**
   * 保留位数.
   */
  static double scale(double value, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(value).setScale(scale, mode).doubleValue();
  }

  /**
   * 保留位数.
   */
  static String scale(String value, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    return toBigDecimal(value).setScale(scale, mode).toString();
  }

  static String remainder(String v1, String v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    // The remainder takes the dividend's sign, so "-7" remainder "3" is -1 before the scale is
    // applied; a zero divisor throws.
    return toBigDecimal(v1).remainder(toBigDecimal(v2)).setScale(scale, mode).toString();
  }

  static BigDecimal remainder(BigDecimal v1, BigDecimal v2, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    // Unlike add, this overload does not turn null operands into zero.
    return v1.remainder(v2).setScale(scale, mode);
  }

  /**
   * Zero is an accepted scale; only a negative scale or a null mode is rejected.
   */
  private static void checkScaleRequired(int scale, RoundingMode mode) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    if (Objects.isNull(mode)) {
      throw new IllegalArgumentException("The mode must");
    }
  }

  static boolean lt(BigDecimal source, BigDecimal target) {
    source = filterBigDecimal(source, BigDecimal.ZERO);
    target = filterBigDecimal(target, BigDecimal.ZERO);
    // compareTo ignores scale, so 2.0 and 2.00 compare as equal. Null on either side counts as
    // zero, so lt(null, 1) is true.
    return source.compareTo(target) < 0;
  }

  static boolean ltZero(BigDecimal source) {
    return lt(source, BigDecimal.ZERO);
  }

  static boolean lte(BigDecimal source, BigDecimal target) {
    source = filterBigDecimal(source, BigDecimal.ZERO);
    target = filterBigDecimal(target, BigDecimal.ZERO);
    // A compareTo result below 1 means less than or equal.
    return source.compareTo(target) < 1;
  }

  static boolean lteZero(BigDecimal source) {
    return lte(source, BigDecimal.ZERO);
  }

  static boolean eq(BigDecimal source, BigDecimal target) {
    source = filterBigDecimal(source, BigDecimal.ZERO);
    target = filterBigDecimal(target, BigDecimal.ZERO);
    // Because null becomes zero, eq(null, 0) and eqZero(null) are both true.
    return source.compareTo(target) == 0;
  }

  static boolean eqZero(BigDecimal source) {
    return eq(source, BigDecimal.ZERO);
  }

  static boolean gt(BigDecimal source, BigDecimal target) {
    source = filterBigDecimal(source, BigDecimal.ZERO);
    target = filterBigDecimal(target, BigDecimal.ZERO);
    return source.compareTo(target) > 0;
  }

  static boolean gtZero(BigDecimal source) {
    return gt(source, BigDecimal.ZERO);
  }

  static boolean gte(BigDecimal source, BigDecimal target) {
    source = filterBigDecimal(source, BigDecimal.ZERO);
    target = filterBigDecimal(target, BigDecimal.ZERO);
    return source.compareTo(target) >= 0;
  }

  static boolean gteZero(BigDecimal source) {
    return gte(source, BigDecimal.ZERO);
  }

  static BigDecimal filterBigDecimal(BigDecimal quantity, BigDecimal defaultVal) {
    return Objects.isNull(quantity) ? defaultVal : quantity;
  }

  static BigDecimal multiplyRatioRemain(BigDecimal quantity, double ratio) {
    // Returns the part left after removing ratio of quantity, which is quantity times (1 - ratio):
    // 100 with ratio 0.2 gives 100 - 20.0 = 80.0. A null quantity throws.
    return quantity.subtract(quantity.multiply(toBigDecimal(ratio)));
  }

  static BigDecimal sum(Collection<BigDecimal> collection) {
    // A null or empty collection sums to 0; a null element makes BigDecimal::add throw
    // NullPointerException.
    if (Objects.isNull(collection) || collection.isEmpty()) {
      return BigDecimal.ZERO;
    }
    return collection.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  static BigDecimal sum(Collection<BigDecimal> collection, int scale, RoundingMode mode) {
    checkScaleRequired(scale, mode);
    // The scale is applied to the total, so an empty collection at scale 2 gives 0.00.
    return sum(collection).setScale(scale, mode);
  }

  static BigDecimal toBigDecimal(int value) {
    return new BigDecimal(Integer.toString(value));
  }

  static BigDecimal toBigDecimal(long value) {
    return new BigDecimal(Long.toString(value));
  }

  static BigDecimal toBigDecimal(double value) {
    // Double.toString gives the shortest decimal form, so 0.1 stays exactly 0.1. NaN and the
    // infinities throw NumberFormatException.
    return new BigDecimal(Double.toString(value));
  }

  static BigDecimal toBigDecimal(String value) {
    return new BigDecimal(value);
  }
}
