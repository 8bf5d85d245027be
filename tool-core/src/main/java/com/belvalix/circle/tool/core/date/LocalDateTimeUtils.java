/*
 * Converts between LocalDateTime, epoch milliseconds and Date, and builds month boundaries. Every
 * zone lookup goes through ZoneId.systemDefault(), so results shift if the JVM default zone
 * changes. convert(long) and toEpochMilli undo each other for any local time that occurs exactly
 * once in that zone. The month boundary methods read today's date from the system clock on each
 * call.
 */
package com.belvalix.circle.tool.core.date;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;

/**
 * LocalDateTime 工具类, 统一使用系统默认时区 (与 LocalDateTime.now() 相同).
 */
public interface LocalDateTimeUtils {

    static long nowEpochMilli() {
        return toEpochMilli(LocalDateTime.now());
    }

    static Duration between(LocalDateTime startTime, LocalDateTime endTime) {
        return Duration.between(startTime, endTime);
    }

    static LocalDateTime convert(long epochMilli) {
        // The instant is placed in the default zone, so epoch 0 with a UTC+8 default reads 08:00.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), ZoneId.systemDefault());
    }

    static LocalDateTime convert(Date date) {
        return convert(date.getTime());
    }

    static long toEpochMilli(LocalDateTime localDateTime) {
        // atZone resolves ambiguous local times. In a daylight-saving overlap it takes the earlier
        // offset, and in a gap it moves the time forward by the gap's length, so such values do
        // not round-trip through convert(long).
        return localDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /**
     * 本月第一天 00:00
     */
    static LocalDateTime nowFirstDayOfMonth() {
        return LocalDate.now().with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
    }

    /**
     * 上月第一天 00:00
     */
    static LocalDateTime firstDayOfLastMonth() {
        // minusMonths clamps the day to the shorter month, so the 31st becomes the 30th, 29th or
        // 28th. The adjuster then moves to day 1, so the result is right on any day of the month.
        return LocalDate.now().minusMonths(1).with(TemporalAdjusters.firstDayOfMonth()).atStartOfDay();
    }

    /**
     * 上月最后一天 23:59:59.999
     */
    static LocalDateTime lastDayOfLastMonth() {
        // LocalTime.MAX carries 999,999,999 nanoseconds. Cutting that to 999,000,000 makes the
        // value the last whole millisecond, so it comes back unchanged after toEpochMilli and
        // convert(long).
        return LocalDate.now().minusMonths(1).with(TemporalAdjusters.lastDayOfMonth())
            .atTime(LocalTime.MAX).withNano(999_000_000);
    }
}
