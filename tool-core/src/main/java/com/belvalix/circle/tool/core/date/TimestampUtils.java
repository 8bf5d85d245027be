/*
 * Deprecated helpers that build and compare java.sql.Timestamp values: the current time plus or
 * minus minutes, hours, days or years, month boundaries, and gaps in milliseconds or seconds. Most
 * builders form a LocalDateTime and turn it into millis through convert(LocalDateTime), which
 * calls LocalDateTimeUtils.toEpochMilli. now() and between also go through LocalDateTimeUtils, so
 * the zone used is whatever that class applies. The expiry helpers compare against now() and fall
 * back to now once the given time has passed.
 */
package com.belvalix.circle.tool.core.date;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * @apiNote 请使用 {@link ZonedDateTimeUtils } {@link ZonedDateTimeAsiaRiyadhUtils }
 */
@Deprecated
public interface TimestampUtils {

    /**
     * 当前月份的天数
     */
    static int getCurrentMonthDay() {
        // Calendar.getInstance uses the JVM default zone and locale, and getActualMaximum yields
        // 28 to 31, for example 29 in a leap February.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimestampUtils.now().getTime());
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 构建当前时间戳
     */
    static Timestamp now() {
        return new Timestamp(LocalDateTimeUtils.nowEpochMilli());
    }

    /**
     * 过期间隔时间/毫秒
     */
    static Long expiredInterval(Timestamp expiredTime) {
        Timestamp timestamp = now();
        // A null expiry, or one at or before now, yields null rather than zero or a negative gap,
        // so callers must check for null.
        if (Objects.nonNull(expiredTime) && expiredTime.after(timestamp)) {
            return expiredTime.getTime() - timestamp.getTime();
        }
        return null;
    }

    /**
     * 递减当前时间 返回天数
     */
    static long durationNowDays(Timestamp time) {
        // Positive when time lies in the past; toDays truncates, so 47 hours gives 1.
        return between(time, now()).toDays();
    }

    /**
     * 时间相差数据
     */
    static Duration between(Timestamp startTime, Timestamp endTime) {
        // A null timestamp throws NullPointerException at getTime.
        return LocalDateTimeUtils
            .between(LocalDateTimeUtils.convert(startTime.getTime()), LocalDateTimeUtils.convert(endTime.getTime()));
    }

    /**
     * Date转换为Timestamp
     *
     * @param time 源Date
     * @return Timestamp
     */
    static Timestamp convert(Date time) {
        return new Timestamp(time.getTime());
    }

    /**
     * 只有过期时间大于当前时间 才生效
     *
     * @param sourceTime 源时间
     * @param plusDays   增加的天数
     * @return Timestamp
     */
    static Timestamp expiredPlusDays(Timestamp sourceTime, int plusDays) {
        // With no earlier expiry, the extension starts from now.
        if (Objects.isNull(sourceTime)) {
            return nowPlusDays(plusDays);
        }
        // A still-future expiry is extended from itself, so 3 days left plus 7 gives 10 days from
        // now; an expiry that has passed or equals now restarts at now plus plusDays, because
        // after is strict.
        return sourceTime.after(now()) ? convert(LocalDateTimeUtils.convert(sourceTime).plusDays(plusDays))
            : nowPlusDays(plusDays);
    }

    /**
     * 构建当前时间+分钟
     */
    static Timestamp nowPlusMinutes(long minutes) {
        return convert(LocalDateTime.now().plusMinutes(minutes));
    }

    /**
     * 构建当前时间+秒
     */
    static Timestamp nowPlusSeconds(long seconds) {
        return convert(LocalDateTime.now().plusSeconds(seconds));
    }

    /**
     * 构建当前时间-分钟
     */
    static Timestamp nowMinusMinutes(long minutes) {
        return convert(LocalDateTime.now().minusMinutes(minutes));
    }

    /**
     * 构建当前时间-天
     */
    static Timestamp nowMinusDays(long day) {
        return convert(LocalDateTime.now().minusDays(day));
    }

    /**
     * 构建当前时间+小时
     */
    static Timestamp nowPlusHours(long hours) {
        return convert(LocalDateTime.now().plusHours(hours));
    }

    /**
     * 构建指定时间+天
     */
    static Timestamp dateTimestampPlusDays(LocalDateTime dateTime, long days) {
        return convert(dateTime.plusDays(days));
    }

    /**
     * 构建当前时间+天
     */
    static Timestamp nowPlusDays(long day) {
        return convert(LocalDateTime.now().plusDays(day));
    }

  /**
   * 构建当前时间+年
   */
  static Timestamp nowPlusYear(long year) {
    return convert(LocalDateTime.now().plusYears(year));
  }

    /**
     * 构建当前时间-秒
     */
    static Timestamp nowMinusSecond(long second) {
        return convert(LocalDateTime.now().minusSeconds(second));
    }

    /**
     * 构建当前时间-小时
     */
    static Timestamp nowMinusHours(long hours) {
        return convert(LocalDateTime.now().minusHours(hours));
    }

    /**
     * 传时间戳时间减
     */
    static Timestamp dateTimeMinusHours(Timestamp date, long hours) {
        // toLocalDateTime reads the wall-clock fields in the JVM default zone before convert turns
        // them back into millis.
        return convert(date.toLocalDateTime()
            .minusHours(hours));
    }

    /**
     * 传时间戳时间减
     */
    static Timestamp dateTimeMinusDays(Timestamp date, long days) {
        return convert(date.toLocalDateTime()
            .minusDays(days));
    }

    /**
     * 传时间戳时间加
     */
    static Timestamp dateTimePlusDays(Timestamp date, long days) {
        return convert(date.toLocalDateTime().plusDays(days));
    }

    /**
     * LocalDateTime转换为Timestamp
     *
     * @param localDateTime LocalDateTime
     * @return Timestamp
     */
    static Timestamp convert(LocalDateTime localDateTime) {
        // Every LocalDateTime-based builder here passes through this conversion, so its zone
        // handling decides the resulting instant.
        return new Timestamp(LocalDateTimeUtils.toEpochMilli(localDateTime));
    }

    /**
     * 毫秒转Timestamp
     */
    static Timestamp convert(Long time) {
        return new Timestamp(time);
    }

    /**
     * 本月开始时间
     */
    static Timestamp firstDayOfMonth() {
        return convert(LocalDateTimeUtils.nowFirstDayOfMonth());
    }

  /**
   * 上月开始时间
   */
  static Timestamp firstDayOfLastMonth() {
    return convert(LocalDateTimeUtils.firstDayOfLastMonth());
  }

  /**
   * 上月结束时间
   */
  static Timestamp lastDayOfLastMonth() {
    return convert(LocalDateTimeUtils.lastDayOfLastMonth());
  }


    /**
     * 时间间隔/毫秒
     */
    static Long expiredIntervalMillisecond(Timestamp start, Timestamp end) {
        // Negative when end comes before start; a null argument throws NullPointerException.
        return end.getTime() - start.getTime();
    }

    static Long expiredIntervalSecond(Timestamp start, Timestamp end) {
        // Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
        return (end.getTime() - start.getTime()) / 1000;
    }

    /**
     * 传时间戳时间加秒
     */
    static Timestamp dateTimePlusSeconds(Timestamp date, long seconds) {
        return convert(date.toLocalDateTime().plusSeconds(seconds));
    }

    /**
     * 传时间戳时间加纳秒
     */
    static Timestamp dateTimePlusNanos(Timestamp date, long nanos) {
        // Built straight from the local date-time, so nanoseconds under one millisecond stay.
        return Timestamp.valueOf(date.toLocalDateTime().plusNanos(nanos));
    }



}
