/*
 * Date helpers fixed to the Asia/Riyadh zone taken from ZonedId. now() supplies the current zoned
 * time. The other methods move it to a week or month boundary or shift it by days, then mostly
 * render it with a yyyyMMdd or yyyyMM pattern and parse the text into an Integer. Methods that
 * return a ZonedDateTime keep the current time of day unless they reset it, as
 * nowFirstDayOfMonthStart does.
 */
package com.belvalix.circle.tool.core.date;

import com.belvalix.circle.tool.core.parse.DataTypeUtils;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZonedDateTimeAsiaRiyadhUtils {

    private static final Logger log = LoggerFactory
        .getLogger(ZonedDateTimeAsiaRiyadhUtils.class);

    /**
     * 当前着(Asia/Riyadh)时间
     */
    public static ZonedDateTime now() {
        return ZonedDateTime.now(ZonedId.ASIA_RIYADH.getZonedId());
    }

    /**
     * 当前着(Asia/Riyadh)时间 转换格式
     */
    public static String nowFormat(String formatPattern) {
        return now().format(DateTimeFormatter.ofPattern(formatPattern));
    }

    /**
     * 当前日期 yyyyMMdd
     */
    public static Integer nowDateToInt() {
        return Integer.valueOf(nowFormat(DateFormatConstant.yyyyMMdd));
    }

    /**
     * LocalDateTime 转换当前时区(Asia/Riyadh)的 ZonedDateTime
     */
    public static ZonedDateTime convert(LocalDateTime localDateTime) {
        return ZonedDateTime.of(localDateTime, ZonedId.ASIA_RIYADH.getZonedId());
    }

    /**
     * 本周一 yyyyMMdd
     */
    public static Integer getThisMonday() {
        ZonedDateTime time = now();
        // Goes back by the weekday value minus one days, which reaches the same Monday that
        // nowWeekMondayToInt gets through with(MONDAY).
        return Integer.parseInt(time.minusDays(time.getDayOfWeek()
            .getValue() - 1).format(DateTimeFormatter.ofPattern(DateFormatConstant.yyyyMMdd)));
    }

    /**
     * 指定时间所在周的周一 yyyyMMdd
     */
    public static Integer getWeekMonday(ZonedDateTime zonedDateTime) {
        // with(MONDAY) keeps to the Monday-to-Sunday week, so a Sunday maps back six days, while
        // getWeekSunday moves forward.
        return Integer.parseInt(format(zonedDateTime.with(DayOfWeek.MONDAY), DateFormatConstant.yyyyMMdd));
    }

    /**
     * 指定时间所在周的周日 yyyyMMdd
     */
    public static Integer getWeekSunday(ZonedDateTime zonedDateTime) {
        return Integer.parseInt(format(zonedDateTime.with(DayOfWeek.SUNDAY), DateFormatConstant.yyyyMMdd));
    }

    /**
     * 月份 yyyyMM
     */
    public static Integer nowYearMonthToInt() {
        return Integer.valueOf(nowFormat(DateFormatConstant.yyyyMM));
    }

    /**
     * 当前月份的第一天
     */
    public static Integer nowFirstDayOfMonthToInt() {
        return Integer.valueOf(nowFirstDayOfMonth().format(DateTimeFormatter.ofPattern(DateFormatConstant.yyyyMMdd)));
    }

    /**
     * 当前月份的第一天
     */
    public static ZonedDateTime nowFirstDayOfMonth() {
        return now().with(TemporalAdjusters.firstDayOfMonth());
    }

  /**
   * 当前月份的第一天 0点
   */
  public static ZonedDateTime nowFirstDayOfMonthStart() {
    // Zeroes every time field, so the value marks the month's first instant in Riyadh.
    return nowFirstDayOfMonth().withHour(0).withMinute(0).withSecond(0).withNano(0);
  }

    /**
     * 这一周的第一天(周一)
     */
    public static ZonedDateTime nowWeekMonday() {
        return now().with(DayOfWeek.MONDAY);
    }

    /**
     * 这一周的第一天(周一) yyyyMMdd
     */
    public static Integer nowWeekMondayToInt() {
        return Integer.parseInt(format(nowWeekMonday(), DateFormatConstant.yyyyMMdd));
    }

    /**
     * 下一周的第一天(周一)
     */
    public static ZonedDateTime nowNextWeekMonday() {
        // next is strictly after: on a Monday it returns the Monday seven days on, and on a Sunday
        // it returns the following day.
        return now().with(TemporalAdjusters.next(DayOfWeek.of(1)));
    }

    /**
     * 下一周的第一天(周一) yyyyMMdd
     */
    public static Integer nowNextWeekMondayToInt() {
        return Integer.parseInt(format(nowNextWeekMonday(), DateFormatConstant.yyyyMMdd));
    }

    public static ZonedDateTime getLastWeekMonday() {
        ZonedDateTime time = now();
        // Goes back seven days plus the distance to Monday; on a Wednesday (3) that is 9 days, the
        // Monday of last week.
        return time.minusDays(7 + time
            .getDayOfWeek().getValue() - 1);
    }

    public static ZonedDateTime getLastWeekSunday() {
        ZonedDateTime time = now();
        // Going back by the weekday value lands on the Sunday before this week's Monday; on a
        // Sunday (7) it goes back a full week.
        return time
            .minusDays(time.getDayOfWeek()
                .getValue());
    }

    /**
     * 获取月份最后的一天
     */
    public static Integer getLastDayOfMonthToInt(ZonedDateTime zonedDateTime) {
        return Integer.parseInt(format(zonedDateTime.with(TemporalAdjusters.lastDayOfMonth()), DateFormatConstant.yyyyMMdd));
    }

    /**
     * 获取月份第一天 日期格式 yyyyMMdd
     */
    public static Integer getFirstDayOfMonthToInt(ZonedDateTime zonedDateTime) {
        return Integer.parseInt(format(zonedDateTime.with(TemporalAdjusters.firstDayOfMonth()), DateFormatConstant.yyyyMMdd));
    }

    public static String format(ZonedDateTime time, String formatPattern) {
        // A new formatter is built from the pattern on each call, and an invalid pattern throws
        // IllegalArgumentException.
        return time.format(DateTimeFormatter.ofPattern(formatPattern));
    }

    /**
     * 当前日期减
     */
    public static Integer nowMinusDaysToDateInt(int minusDays) {
        // A negative minusDays moves forward, mirroring nowPlusDaysToDateInt.
        return DataTypeUtils.toInteger(format(now().minusDays(minusDays), DateFormatConstant.yyyyMMdd));
    }

    /**
     * 当前日期加
     */
    public static Integer nowPlusDaysToDateInt(int plusDays) {
        return DataTypeUtils.toInteger(format(now().plusDays(plusDays), DateFormatConstant.yyyyMMdd));
    }

}
