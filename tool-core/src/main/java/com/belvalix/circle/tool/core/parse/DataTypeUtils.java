/*
 * Converts loosely typed values (numbers, strings, anything with a toString) to Long, Integer,
 * Boolean or a trimmed String. Text goes through the private toBigDecimal, which gives null for
 * null, blank or unparsable input. Each public converter passes that null on, or replaces it with
 * the default it was given.
 */
package com.belvalix.circle.tool.core.parse;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * 数据类型转换, null、空白或无法解析的值返回 null (或给定的默认值).
 */
public interface DataTypeUtils {

    static Long toLong(Object value) {
        // Numbers narrow directly: 3.9 gives 3, and in toInteger a Long beyond the int range keeps
        // only its low bits.
        if (value instanceof Number number) {
            return number.longValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        // Text is parsed as a decimal first, so "3.9" gives 3 and "1e3" gives 1000. An integer
        // part beyond the long range keeps only its low-order bits, as BigDecimal.longValue does.
        return Objects.isNull(decimal) ? null : decimal.longValue();
    }

    static Integer toInteger(Object value) {
        if (value instanceof Number number) {
            return number.intValue();
        }
        BigDecimal decimal = toBigDecimal(value);
        return Objects.isNull(decimal) ? null : decimal.intValue();
    }

    static Integer toInteger(Object value, Integer defaultValue) {
        Integer result = toInteger(value);
        // The default applies only when conversion yields null; a parsed 0 is kept.
        return Objects.isNull(result) ? defaultValue : result;
    }

    /**
     * true/false (忽略大小写), 数字非0为true.
     */
    static Boolean toBoolean(Object value) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        String text = toString(value);
        // Case is ignored, so " TRUE " gives true once trimmed. Other words such as "yes" fall
        // through to the number parse and end as null.
        if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
            return Boolean.valueOf(text);
        }
        BigDecimal decimal = toBigDecimal(text);
        // Any nonzero number is true: "2" and "-0.5" give true, while "0" and "0.00" give false.
        return Objects.isNull(decimal) ? null : decimal.signum() != 0;
    }

    static Boolean toBoolean(Object value, Boolean defaultValue) {
        Boolean result = toBoolean(value);
        return Objects.isNull(result) ? defaultValue : result;
    }

    static String toString(Object value) {
        return Objects.isNull(value) ? null : value.toString().trim();
    }

    private static BigDecimal toBigDecimal(Object value) {
        String text = toString(value);
        // Trimming in toString turns whitespace-only input into an empty string, so it returns
        // null here.
        if (Objects.isNull(text) || text.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
