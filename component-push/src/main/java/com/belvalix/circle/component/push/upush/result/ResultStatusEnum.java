/*
 * Enumerates push outcome statuses, each with a display description, and maps status strings to
 * constants, to descriptions and to the list of non-success names.
 */
package com.belvalix.circle.component.push.upush.result;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public enum ResultStatusEnum {

    UNKNOWN("未知"),
    FAIL("失败"),
    SUCCESS("成功"),
    IOS_FAIL("iOS失败"),
    ANDROID_FAIL("Android失败");


    ResultStatusEnum(String desc) {
        this.desc = desc;
    }

    private final String desc;

    public static ResultStatusEnum convert(String status) {
        try {
            // valueOf is case-sensitive and throws on null or unmatched names. So "SUCCESS" maps
            // to SUCCESS, but "success" or null maps to UNKNOWN.
            return ResultStatusEnum.valueOf(status);
        } catch (Exception ignored) {
            // unknown status falls back to UNKNOWN
        }
        return UNKNOWN;
    }

    /**
     * 成功以外的
     *
     * @return key
     */
    public static List<String> getFailKeys() {
        // Yields UNKNOWN, FAIL, IOS_FAIL and ANDROID_FAIL, in declaration order.
        return Arrays.stream(ResultStatusEnum.values())
                .filter(resultStatusEnum -> !Objects.equals(ResultStatusEnum.SUCCESS, resultStatusEnum))
                .map(Enum::name)
                .collect(Collectors.toList());
    }


    public static String getDesc(String key) {
        // Matches on the constant's name; an unmatched key returns the string "UNKNOWN", not
        // UNKNOWN's description.
        return Arrays.stream(ResultStatusEnum.values())
                .filter(resultStatusEnum -> Objects.equals(key, resultStatusEnum.toString()))
                .findFirst().map(ResultStatusEnum::getDesc)
                .orElse(ResultStatusEnum.UNKNOWN.name());
    }

    public String getDesc() {
        return desc;
    }
}
