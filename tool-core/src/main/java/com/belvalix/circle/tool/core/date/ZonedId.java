/*
 * Named time zones whose IDs are passed to ZoneId.of; getZonedId builds a fresh ZoneId from the
 * code on each call.
 */
package com.belvalix.circle.tool.core.date;

import java.time.ZoneId;

public enum ZonedId {

    ASIA_RIYADH("Asia/Riyadh"),
    ASIA_SHANGHAI("Asia/Shanghai");

    private final String code;

    ZonedId(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public ZoneId getZonedId() {
        return ZoneId.of(getCode());
    }

}
