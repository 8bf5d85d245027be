/*
 * Builds the body of an Umeng iOS push: the common UmengPushParam fields plus a payload map that
 * holds the system notification under "aps" and custom string fields beside it. Both put methods
 * return this, so calls can be chained.
 */
package com.belvalix.circle.component.push.upush;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 友盟 iOS 推送请求: payload.aps 为系统通知, 其余为自定义字段.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class IosPushParam extends UmengPushParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A LinkedHashMap keeps keys in put order, so the serialized payload lists them as they were
     * added; a custom key named "aps" replaces the notification.
     */
    private Map<String, Object> payload = new LinkedHashMap<>();

    public IosPushParam putPayloadAps(Aps aps) {
        payload.put("aps", aps);
        return this;
    }

    public IosPushParam putPayloadCustomize(String key, String value) {
        payload.put(key, value);
        return this;
    }

    @Data
    @Builder
    @AllArgsConstructor
    public static class Aps implements Serializable {

        private static final long serialVersionUID = 1L;

        private Alert alert;
    }

    @Data
    @Builder
    @AllArgsConstructor
    public static class Alert implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;

        private String subtitle;

        private String body;
    }
}
