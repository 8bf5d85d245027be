/*
 * Splits a header value of the form key=value;key=value into a map of trimmed keys and values, and
 * serves as the shared parser behind ReqAppIntel and ReqInternal.
 */
package com.belvalix.circle.framework.core.dto;

import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public interface ReqHeaderUtils {

    static Map<String, String> parse(String headerVal) {
        // Null or blank input gives an empty map rather than null, so callers can call get on the
        // result without a check.
        if (StringUtils.isBlank(headerVal)) {
            return CollectionUtils.newHashMap();
        }
        return Arrays.stream(StringUtils.split(headerVal.trim(), ";"))
                .filter(StringUtils::isNotBlank)
                .map(StringUtils::trim)
                .map(v -> {
                    final String[] data = StringUtils.split(v, "=");
                    // A segment that does not split into exactly two parts, such as "flag", is
                    // dropped and the other pairs are still kept.
                    if (data.length != 2){
                        return null;
                    }
                    return ImmutableKeyValuePair.of(data[0].trim(),
                            data[1].trim());
                })
                .filter(Objects::nonNull)
                // A repeated key keeps its first value.
                .collect(Collectors.toMap(ImmutableKeyValuePair::getKey, ImmutableKeyValuePair::getValue,
                        (first, second) -> first));
    }
}
