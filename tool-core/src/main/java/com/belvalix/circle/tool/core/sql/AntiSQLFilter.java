/*
 * Filters candidate sort-field names, keeping only those made of letters, digits, underscores and
 * dots.
 */
package com.belvalix.circle.tool.core.sql;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * 防SQL注入: 仅保留可用作排序字段的值 (字母、数字、下划线、点).
 */
public interface AntiSQLFilter {

    Pattern SAFE_FIELD = Pattern.compile("^[A-Za-z0-9_.]+$");

    static String[] getSafeValues(String[] values) {
        if (Objects.isNull(values)) {
            return null;
        }
        // Entries are dropped rather than escaped, so the result can be shorter: null, " name "
        // and "id;drop" give just "name". Empty strings fail the pattern's + and are dropped too.
        return Arrays.stream(values)
            .filter(Objects::nonNull)
            .map(String::trim)
            .filter(value -> SAFE_FIELD.matcher(value).matches())
            .toArray(String[]::new);
    }
}
