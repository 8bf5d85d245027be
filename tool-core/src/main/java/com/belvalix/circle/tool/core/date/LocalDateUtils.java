/*
 * Static helpers that work out calendar dates from today's date in the default time zone, such as
 * this week's or last week's Monday and Sunday, month boundaries and the days left in the month.
 * They render these dates through the shared format method as yyyyMMdd or yyyyMM text, or as
 * integers parsed from that text. Conversions between LocalDate and epoch milliseconds or
 * Timestamp use midnight at DateZoneOffset.UTC_ZONE_OFF_SET.
 */
package com.belvalix.circle.tool.core.date;

import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/**
 * Callers reach the static interface methods only as LocalDateUtils.name(); implementing classes
 * do not inherit them.
 */
public interface LocalDateUtils {


  static LocalDate nowLastWeekMonday() {
    // Goes back seven days, then back to Monday by the weekday value minus one; on a Thursday (4)
    // that is 7 + 3 = 10 days back, the Monday of the previous ISO week.
    return LocalDate.now().minusWeeks(1).minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
  }

  static LocalDate nowLastWeekSunday() {
    // Weekday value minus seven is zero or negative, so the second step moves forward; on a
    // Thursday (4) it goes back 7 and forward 3, landing on the Sunday that ends last week, and on
    // a Sunday (7) it goes back exactly 7.
    return LocalDate.now().minusWeeks(1).minusDays(LocalDate.now().getDayOfWeek().getValue() - 7);
  }

  static LocalDate nowWeekMonday() {
    // A Monday (1) stays put and a Sunday (7) goes back six days.
    return LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
  }
  /**
   * 本周一 yyyyMMdd
   */
  static Integer nowWeekMondayToInteger() {
    // The eight yyyyMMdd digits fit in an int and compare in date order.
    return Integer.valueOf(format(nowWeekMonday(), DateFormatConstant.yyyyMMdd));
  }

  static String nowWeekMondayToStr() {
    return format(nowWeekMonday(), DateFormatConstant.yyyyMMdd);
  }

  static LocalDate nowTuesday() {
    // Same offset rule with 2, so on a Monday the result is tomorrow and can lie in the future.
    return LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 2);
  }

  static Integer nowWednesdayToInteger() {
    return Integer.valueOf(format(nowWednesday(), DateFormatConstant.yyyyMMdd));
  }


  static LocalDate nowWednesday() {
    return LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 3);
  }

  /**
   * 本周末
   */
  static LocalDate nowLastDayOfWeek() {
    // with(SUNDAY) keeps to the Monday-to-Sunday week, so it moves forward to the Sunday ending
    // this week, or stays put on a Sunday.
    return LocalDate.now().with(DayOfWeek.SUNDAY);
  }

  /**
   * 今天年月 yyyyMM
   */
  static Integer nowMonthToInt() {
    return Integer.valueOf(format(LocalDate.now(), DateFormatConstant.yyyyMM));
  }

  /**
   * 今天所在月份的第一天
   */
  static LocalDate nowFirstDayOfMonth() {
    return LocalDate.now().with(TemporalAdjusters.firstDayOfMonth());
  }

  static Integer nowFirstDayOfMonthToInteger() {
    return Integer.valueOf(format(nowFirstDayOfMonth(), DateFormatConstant.yyyyMMdd));
  }

  static Integer nowThisMonthToInteger() {
    return Integer.valueOf(format(LocalDate.now(), DateFormatConstant.yyyyMM));
  }

  /**
   * 查询本月最后一天
   */
  static LocalDate nowLastDayOfMonth() {
    return getLastDayOfMonth(LocalDate.now());
  }

  /**
   * 本月最后一天 日期
   */
  static Integer nowLastDayOfMonthToInteger() {
    return Integer.valueOf(format(nowLastDayOfMonth(), DateFormatConstant.yyyyMMdd));
  }

  /**
   * 本月剩余天数
   */
  static Integer nowMonthRemainDays() {
    // Days after today within this month: the 20th of a 30-day month gives 10, and the last day
    // gives 0.
    return nowLastDayOfMonth().getDayOfMonth() - LocalDate.now().getDayOfMonth();
  }


  /**
   * 查询日期月份的最后一天
   */
  static LocalDate getLastDayOfMonth(LocalDate date) {
    return date.with(TemporalAdjusters.lastDayOfMonth());
  }

  static LocalDate convert(String date, String pattern) {
    // ofPattern throws IllegalArgumentException for a bad pattern, and parse throws
    // DateTimeParseException when the text does not match it.
    return LocalDate.parse(date, DateTimeFormatter.ofPattern(pattern));
  }

  static LocalDate convert(Long time) {
    // Reads the millis as an instant and takes its calendar date at the UTC offset; a null
    // argument fails on unboxing.
    return Instant.ofEpochMilli(time).atZone(DateZoneOffset.UTC_ZONE_OFF_SET).toLocalDate();
  }

  static Timestamp convertTimestamp(LocalDate localDate) {
    return new Timestamp(toEpochMilli(localDate));
  }

  static long toEpochMilli(LocalDate localDate) {
    // Midnight at the same offset, so whole-day values survive a round trip through convert(Long).
    return localDate.atStartOfDay(DateZoneOffset.UTC_ZONE_OFF_SET).toInstant().toEpochMilli();
  }

  static Timestamp nowPlusDaysToTimestamp(long day) {
    // Today's default-zone date shifted by day and taken at midnight of the UTC offset; a negative
    // day moves back, like nowMinusDaysToTimestamp with the sign flipped.
    return new Timestamp(LocalDate.now().plusDays(day).atStartOfDay(DateZoneOffset.UTC_ZONE_OFF_SET)
        .toInstant().toEpochMilli());
  }

  static Timestamp nowMinusDaysToTimestamp(long day) {
    return new Timestamp(LocalDate.now().minusDays(day).atStartOfDay(DateZoneOffset.UTC_ZONE_OFF_SET)
        .toInstant().toEpochMilli());
  }


  /**
   * 本周二 yyyyMMdd
   */
  static Integer nowTuesdayToInteger() {
    return Integer.valueOf(format(nowTuesday(), DateFormatConstant.yyyyMMdd));
  }

  /**
   * @param  date 日期
   * @return 日期 yyyyMMdd 格式
   */
  static Integer getDateToInteger(LocalDate date) {
    return Integer.valueOf(format(date, DateFormatConstant.yyyyMMdd));
  }



  /**
   * @return 日期 yyyyMMdd 格式
   */
  static Integer nowToInteger() {
    return Integer.valueOf(format(LocalDate.now(), DateFormatConstant.yyyyMMdd));
  }

  /**
   * 构建今天零点(UTC)的时间戳
   */
  static  Timestamp nowTimestamp() {
    return new Timestamp(LocalDate.now().atStartOfDay(DateZoneOffset.UTC_ZONE_OFF_SET)
        .toInstant().toEpochMilli());
  }



  static String format(String pattern) {
    return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
  }

  static String format(LocalDate localDate, String pattern) {
    return localDate.format(DateTimeFormatter.ofPattern(pattern));
  }

  static String formatNow(String pattern) {
    return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
  }

}
