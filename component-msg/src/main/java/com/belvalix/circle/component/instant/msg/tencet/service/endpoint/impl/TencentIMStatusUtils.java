/*
 * Decides whether a reply from the IM REST service succeeded by reading the ActionStatus field of
 * its JSON object.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.Objects;
import java.util.function.Function;

public interface TencentIMStatusUtils {

    static boolean isSuccess(String result) {
        // Returns true only when ActionStatus is "OK"; for example {"ActionStatus":"FAIL"} or a
        // blank string give false.
        return isSuccess(result, json -> true, json -> false);
    }

    static <T> T isSuccess(String result, Function<JsonObject, T> success,
            Function<String, T> fail) {
        // Blank input skips parsing and goes straight to fail with the raw string, while success
        // receives the parsed JsonObject.
        if (StringUtils.isNotBlank(result)) {
            JsonObject json = JsonParser.parseString(result).getAsJsonObject();
            if (Objects.nonNull(json) && Objects.equals(
                    json.get("ActionStatus").getAsString(), "OK")) {
                return success.apply(json);
            }
        }
        return fail.apply(result);
    }

}
