/*
 * Splits the time between two Dates into days, hours, minutes and seconds, returned in an
 * immutable Duration.
 */
package com.belvalix.circle.tool.core.date;

import java.util.Date;

public final class DurationUtils {

  public static Duration between(final Date startTime, Date endTime) {
    long interval = endTime.getTime() - startTime.getTime();
    // An end at or before the start yields all zeros instead of negative parts.
    if (interval <= 0) {
      return new Duration(0, 0, 0, 0);
    }
    // Each part is the total in that unit minus the larger units. For example, 90061000 ms gives 1
    // day, 1 hour, 1 minute and 1 second. Leftover milliseconds are dropped.
    long day = interval / (24 * 60 * 60 * 1000);
    long hour = (interval / (60 * 60 * 1000) - day * 24);
    long min = ((interval / (60 * 1000)) - day * 24 * 60 - hour * 60);
    long s = ((interval / 1000) - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
    return new Duration(day, hour, min, s);
  }

  public static class Duration {

    private final long days;

    private final long hour;

    private final long minute;

    private final long second;

    public Duration(long days, long hour, long minute, long second) {
      this.days = days;
      this.hour = hour;
      this.minute = minute;
      this.second = second;
    }

    @Override
    public String toString() {
      return "Duration{" +
          "days=" + days +
          ", hour=" + hour +
          ", minute=" + minute +
          ", second=" + second +
          '}';
    }

    public long getDays() {
      return days;
    }

    public long getHour() {
      return hour;
    }

    public long getMinute() {
      return minute;
    }

    public long getSecond() {
      return second;
    }
  }
}
