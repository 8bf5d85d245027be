/*
 * Works out a whole age in years from birth year, month and day, compared with today's date in the
 * default time zone and calendar.
 */
package com.belvalix.circle.tool.core.date;

import java.util.Calendar;
import java.util.Objects;

public final class AgeUtils {

    /**
     * 根据生日时间计算年龄
     */
    public static int getAge(Integer year, Integer month, Integer day) {
        // If any part is missing, the result is 0 rather than an exception.
        if (Objects.isNull(year) || Objects.isNull(month) || Objects.isNull(day)) {
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        //当前年份
        int yearNow = cal.get(Calendar.YEAR);
        //当前月份
        int monthNow = cal.get(Calendar.MONTH);
        //当前日期
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        // The month is zero-based like Calendar.MONTH. The default lenient Calendar rolls values
        // that are out of range, and reading the fields back gives the normalized date.
        cal.set(year, month, day);
        int useryear = cal.get(Calendar.YEAR);
        int userMonth = cal.get(Calendar.MONTH);
        int userDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // 计算整岁数
        int age = yearNow - useryear;
        // Example: today is month 5 day 10 and the birthday is month 5 day 12, so one year is
        // taken off.
        if (monthNow <= userMonth) {
            if (monthNow == userMonth) {
                if (dayOfMonthNow < userDayOfMonth) {
                    // 当前日期在生日之前，年龄减一
                    age--;
                }
            } else {
                // 当前月份在生日之前，年龄减一
                age--;
            }
        }
        return age;
    }

}
