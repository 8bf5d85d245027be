/*
 * Helpers that take the zone as an argument. todayInterval measures how long it is until the next
 * occurrence of a clock time in that zone, and the remaining helpers build on it. The format
 * overloads render a Date or epoch millis in the given zone, and by default they use the
 * DateFormatConstant.yyyy_MM_dd_HH_mm_ss pattern.
 */
package com.belvalix.circle.tool.core.date;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZonedDateTimeUtils {

    private static final Logger log = LoggerFactory
        .getLogger(ZonedDateTimeUtils.class);

    /**
     * 距离下一次指定时刻的时间间隔
     */
    public static Duration todayInterval(ZoneId zoneId, int hour, int minute, int second) {
        ZonedDateTime time = ZonedDateTime.now(zoneId);
        // Today's date with the requested clock time; an hour, minute or second out of range
        // throws DateTimeException.
        ZonedDateTime targetTime = ZonedDateTime.now(zoneId)
            .withHour(hour).withMinute(minute).withSecond(second).withNano(0);
        // If the target has passed or equals now, tomorrow's occurrence is used: at 22:00 with
        // hour 8 the gap is 10 hours, and at 09:00 it is 23 hours. plusDays keeps the local time,
        // so across a daylight saving change the gap can differ from the plain clock difference by
        // an hour.
        return time.isBefore(targetTime)
            ? Duration.between(time, targetTime)
            : Duration.between(time, targetTime.plusDays(1));
    }

    public static Duration todayInterval(ZoneId zoneId, int hour) {
        return todayInterval(zoneId, hour, 0, 0);
    }

    /**
     * 今天剩余时间
     */
    public static Duration endOfTheDayInterval(ZoneId zoneId) {
        return todayInterval(zoneId, 23, 59, 59);
    }

    public static long endOfTheDayIntervalToMillis(ZoneId zoneId) {
        return endOfTheDayInterval(zoneId).toMillis();
    }

    /**
     * 当前时间(持定时区)
     */
    public static LocalDate nowLocalDate(ZoneId zoneId) {
        return ZonedDateTime.now(zoneId).toLocalDate();
    }

    /**
     * 当前时间(持定时区)
     */
    public static LocalDateTime nowLocalDateTime(ZoneId zoneId) {
        return ZonedDateTime.now(zoneId).toLocalDateTime();
    }

    public static String format(ZonedDateTime time, String formatPattern) {
        return time.format(DateTimeFormatter.ofPattern(formatPattern));
    }

    public static String format(Date date, ZoneId zoneId, String formatPattern) {
        return ZonedDateTime.ofInstant(date.toInstant(), zoneId)
            .format(DateTimeFormatter.ofPattern(formatPattern));
    }

    public static String format(Date date, ZoneId zoneId) {
        return format(date, zoneId, DateFormatConstant.yyyy_MM_dd_HH_mm_ss);
    }

    public static String format(Long time, ZoneId zoneId, String formatPattern) {
        // A null time fails on unboxing before the instant is built.
        return ZonedDateTime.ofInstant(Instant.ofEpochMilli(time), zoneId)
            .format(DateTimeFormatter.ofPattern(formatPattern));
    }

    public static String format(Long time, ZoneId zoneId) {
        return format(time, zoneId, DateFormatConstant.yyyy_MM_dd_HH_mm_ss);
    }

    public static ZoneId toZoneId(String zoneId) {
        // Unknown region IDs throw a DateTimeException subclass.
        return ZoneId.of(zoneId);
    }

}
