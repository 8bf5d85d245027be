/*
 * Tests the date helpers against java.time. Checks cover round trips between Timestamp and
 * LocalDateTime, month bounds, Riyadh-zone formatting and day numbers, ages and split durations.
 * Expectations that depend on today are worked out at run time from LocalDate.now() and Calendar
 * rather than fixed.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.tool.core.date.AgeUtils;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.date.DurationUtils;
import com.belvalix.circle.tool.core.date.LocalDateTimeUtils;
import com.belvalix.circle.tool.core.date.LocalDateUtils;
import com.belvalix.circle.tool.core.date.TimestampUtils;
import com.belvalix.circle.tool.core.date.ZonedDateTimeAsiaRiyadhUtils;
import com.belvalix.circle.tool.core.date.ZonedDateTimeUtils;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import org.junit.jupiter.api.Test;

/**
 * T5: dates, zones, ages and durations.
 */
class DateAndZoneTest {

    @Test
    void timestampsAndLocalDateTimesAgree() {
        LocalDateTime noon = LocalDateTime.of(2024, 3, 15, 12, 0);
        Timestamp timestamp = TimestampUtils.convert(noon);
        // Timestamp extends Date, so this calls the Date overload of LocalDateTimeUtils.convert,
        // and it must give back noon exactly.
        assertEquals(noon, LocalDateTimeUtils.convert(timestamp));
        assertEquals(noon, timestamp.toLocalDateTime());
        // Adding two days and measuring back must give exactly 2 whole days.
        assertEquals(2, TimestampUtils.between(timestamp, TimestampUtils.dateTimePlusDays(timestamp, 2)).toDays());

        LocalDateTime firstOfLast = TimestampUtils.firstDayOfLastMonth().toLocalDateTime();
        LocalDateTime lastOfLast = TimestampUtils.lastDayOfLastMonth().toLocalDateTime();
        LocalDate lastMonth = LocalDate.now().minusMonths(1);
        assertEquals(lastMonth.withDayOfMonth(1).atStartOfDay(), firstOfLast);
        // lengthOfMonth picks 28, 29, 30 or 31, so the expected last day holds whichever month the
        // test runs in.
        assertEquals(lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()).atTime(23, 59, 59, 999_000_000), lastOfLast);
        assertEquals(LocalDate.now().withDayOfMonth(1).atStartOfDay(), TimestampUtils.firstDayOfMonth().toLocalDateTime());
        // Allows up to one second between the helper's clock reading and the test's.
        assertTrue(Math.abs(TimestampUtils.now().getTime() - System.currentTimeMillis()) < 1000);
    }

    @Test
    void zonesAndWeeks() {
        ZoneId riyadh = ZoneId.of("Asia/Riyadh");
        // The constant is a midnight in UTC. Riyadh is UTC+3 with no daylight saving, so the same
        // instant prints as 03:00:00 that day.
        assertEquals("2024-01-01 03:00:00", ZonedDateTimeUtils.format(1704067200000L, riyadh, "yyyy-MM-dd HH:mm:ss"));
        assertEquals(DayOfWeek.MONDAY, LocalDateUtils.nowWeekMonday().getDayOfWeek());
        Integer today = ZonedDateTimeAsiaRiyadhUtils.nowDateToInt();
        // Subtracting zero days must give the same number as today.
        assertEquals(today, ZonedDateTimeAsiaRiyadhUtils.nowMinusDaysToDateInt(0));
        // Only ordering is checked: tomorrow's number must be greater than today's.
        assertTrue(ZonedDateTimeAsiaRiyadhUtils.nowPlusDaysToDateInt(1) > today);
    }

    @Test
    void agesAndDurations() {
        Calendar now = Calendar.getInstance();
        // AgeUtils takes a 0-based month, as Calendar does.
        assertEquals(30, AgeUtils.getAge(now.get(Calendar.YEAR) - 30, now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
        // A null year yields 0 rather than an exception.
        assertEquals(0, AgeUtils.getAge(null, 1, 1));
        Date start = new Date(0);
        DurationUtils.Duration duration = DurationUtils.between(start, DateUtils.plusHours(start, 26));
        // 26 hours split into 1 whole day plus 2 remaining hours.
        assertEquals(1, duration.getDays());
        assertEquals(2, duration.getHour());
    }
}
