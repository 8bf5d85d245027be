/*
 * Static helpers built on java.util.Date and Calendar. They take differences between two dates,
 * shift a date by a signed amount in one unit, find month bounds and weekdays of the current
 * Monday-to-Sunday week, convert to and from pattern strings in a given zone, and compare dates.
 * Most shifting helpers route through one plusX method. The minusX and nowX variants negate the
 * amount or supply now(), so plusX holds the only Calendar logic for each unit. Calendar work uses
 * the default time zone and locale, while format and milliseconds take an explicit zone.
 */
package com.belvalix.circle.tool.core.date;

import com.google.common.base.Preconditions;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public interface DateUtils {

    static Date now() {
        return new Date();
    }

    static Date convert(Long time) {
        return new Date(time);
    }

    /**
     * Each duration helper truncates toward zero, so 36 hours gives 1 day. All of them share the
     * argument checks of getDurationInMillis.
     */
    static long toDurationDays(Date startTime, Date endTime) {
        return TimeUnit.MILLISECONDS.toDays(getDurationInMillis(startTime, endTime));
    }

    static long toDurationHours(Date startTime, Date endTime) {
        return TimeUnit.MILLISECONDS.toHours(getDurationInMillis(startTime, endTime));
    }

    static long toDurationMinutes(Date startTime, Date endTime) {
        return TimeUnit.MILLISECONDS.toMinutes(getDurationInMillis(startTime, endTime));
    }

    static long toDurationSeconds(Date startTime, Date endTime) {
        return TimeUnit.MILLISECONDS.toSeconds(getDurationInMillis(startTime, endTime));
    }

    static long toDurationMilliseconds(Date startTime, Date endTime) {
        return TimeUnit.MILLISECONDS.toMillis(getDurationInMillis(startTime, endTime));
    }

    /**
     * checkState throws IllegalStateException for a null or for endTime not strictly after
     * startTime, so equal times are rejected rather than giving 0.
     */
    private static long getDurationInMillis(Date startTime, Date endTime) {
        Preconditions.checkState(startTime != null, "the field startTime should not be null");
        Preconditions.checkState(endTime != null, "the field endTime should not be null");
        Preconditions.checkState(endTime.after(startTime), "endTime should after startTime");
        return endTime.getTime() - startTime.getTime();
    }

    /**
     * Calendar.add carries into later fields, so adding 3 days to Dec 30 gives Jan 2 of the next
     * year. Time of day is kept.
     */
    static Date plusDays(Date dateTime, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.add(Calendar.DAY_OF_YEAR, day);
        return calendar.getTime();
    }

    static Date nowPlusDays(int day) {
        return plusDays(now(), day);
    }

    /**
     * The amount is negated, and negating Integer.MIN_VALUE gives Integer.MIN_VALUE again, so that
     * one value moves the other way. The same holds for every minus helper.
     */
    static Date minusDays(Date dateTime, int day) {
        return plusDays(dateTime, -day);
    }

    static Date nowMinusDays(int day) {
        return nowPlusDays(-day);
    }

    static Date plusHours(Date dateTime, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        return calendar.getTime();
    }

    static Date nowPlusHours(int hour) {
        return plusHours(now(), hour);
    }

    static Date minusHours(Date dateTime, int hour) {
        return plusHours(dateTime, -hour);
    }

    static Date nowMinusHours(int hour) {
        return nowPlusHours(-hour);
    }

    static Date plusMinutes(Date dateTime, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.add(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    static Date nowPlusMinutes(int minute) {
        return plusMinutes(now(), minute);
    }

    static Date minusMinutes(Date dateTime, int minute) {
        return plusMinutes(dateTime, -minute);
    }

    static Date nowMinusMinutes(int minute) {
        return nowPlusMinutes(-minute);
    }

    static Date plusSeconds(Date dateTime, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.add(Calendar.SECOND, second);
        return calendar.getTime();
    }

    static Date nowPlusSeconds(int second) {
        return plusSeconds(now(), second);
    }

    static Date minusSeconds(Date dateTime, int second) {
        return plusSeconds(dateTime, -second);
    }

    static Date nowMinusSeconds(int second) {
        return nowPlusSeconds(-second);
    }

    static Date plusMilliseconds(Date dateTime, int millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);
        calendar.add(Calendar.MILLISECOND, millisecond);
        return calendar.getTime();
    }

    static Date nowPlusMilliseconds(int millisecond) {
        return plusMilliseconds(now(), millisecond);
    }

    static Date minusMilliseconds(Date dateTime, int millisecond) {
        return plusMilliseconds(dateTime, -millisecond);
    }

    static Date nowMinusMilliseconds(int millisecond) {
        return nowPlusMilliseconds(-millisecond);
    }

    /**
     * Only the day is changed, so the time of day stays that of the current moment.
     */
    static Date firstDayOfMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(now());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    static Date lastDayOfMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(now());
        // getActualMaximum depends on the current month and year, for example 29 in a leap-year
        // February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    static Date firstDayOfLastMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(now());
        // The month is moved before the day is set. From March 31, the add clamps to the last day
        // of February, and day 1 is then set without overflowing.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    static Date lastDayOfLastMonth() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(now());
        calendar.add(Calendar.MONTH, -1);
        // The maximum is read after the month shift, so it is the length of the previous month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    static Calendar nowCalendar() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(now());
        return calendar;
    }

    /**
     * 根据系统时间获得星期一的日期
     *
     * @return 星期一日期
     */
    static Date nowMonday() {
        return nowMondayCalendar().getTime();
    }

    /**
     * Each weekday helper adds a fixed offset to the current week's Monday, so on a Sunday
     * nowSunday returns today.
     */
    static Date nowTuesday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    static Date nowWednesday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 2);
        return calendar.getTime();
    }

    static Date nowThursday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 3);
        return calendar.getTime();
    }

    static Date nowFriday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 4);
        return calendar.getTime();
    }

    static Date nowSaturday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 5);
        return calendar.getTime();
    }

    static Date nowSunday() {
        Calendar calendar = nowMondayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }

    /**
     * DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting 2 puts Monday at 0. Wednesday
     * (4) goes back 2 days, and Sunday (-1 becomes 6) goes back to the Monday six days earlier.
     * The time of day is kept.
     */
    private static Calendar nowMondayCalendar() {
        Calendar calendar = nowCalendar();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        // 周日时差值为负，加上7天，即回退到本周一
        if (dayOfWeek < 0) {
            dayOfWeek += 7;
        }
        calendar.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
        return calendar;
    }

    /**
     * The instant is turned into wall-clock time in zoneId before formatting, so one Date prints
     * differently per zone. The pattern is compiled again on every call.
     */
    static String format(Date date, String pattern, ZoneId zoneId) {
        return LocalDateTime.ofInstant(date.toInstant(), zoneId)
                .format(DateTimeFormatter.ofPattern(pattern));
    }

    static String formatUtc(Date date, String pattern) {
        return format(date, pattern, DateZoneOffset.UTC_ZONE_ID);
    }

    /**
     * LocalDateTime.parse needs both date and time fields, so a date-only pattern such as
     * yyyy-MM-dd throws DateTimeParseException. The parsed wall time is read in zoneId.
     */
    static Long milliseconds(String time, String pattern, ZoneId zoneId) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern(pattern)).atZone(zoneId)
                .toInstant().toEpochMilli();
    }

    /**
     * Milliseconds are left as they were, so the result can differ from the whole second by up to
     * 999 ms.
     */
    static Date setDateTime(Date date, int hourOfDay, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        return calendar.getTime();
    }

    /**
     * 判断 leftDate 是否大于 rightDate，为 null 时按当前时间处理
     *
     * @param leftDate  前者
     * @param rightDate 后者
     * @return leftDate 晚于 rightDate 时为 true
     */
    static boolean gt(Date leftDate, Date rightDate) {
        // Each null is replaced by a separate now() call. after is strict, so equal instants give
        // false.
        return (Objects.isNull(leftDate) ? now() : leftDate).after(
                Objects.isNull(rightDate) ? now() : rightDate);
    }

    static boolean nowGt(Date date) {
        return gt(now(), date);
    }

    /**
     * Same null handling as gt, with strict before, so equal instants give false.
     */
    static boolean lt(Date leftDate, Date rightDate) {
        return (Objects.isNull(leftDate) ? now() : leftDate).before(
                Objects.isNull(rightDate) ? now() : rightDate);
    }

    static boolean nowLt(Date date) {
        return lt(now(), date);
    }

}
