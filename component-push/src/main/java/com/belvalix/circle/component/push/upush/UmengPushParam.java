/*
 * Holds the fields every Umeng push request shares, serialized under Umeng's JSON names.
 */
package com.belvalix.circle.component.push.upush;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import lombok.Data;

/**
 * 友盟推送请求的公共字段.
 */
@Data
public class UmengPushParam implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("appkey")
    private String appKey;

    /**
     * 时间戳(秒)
     */
    private Long timestamp;

    /**
     * Serialized as the constant name, for example "listcast".
     */
    private PushType type;

    /**
     * Several tokens go in one comma-joined string, such as "i1,i2".
     */
    @JsonProperty("device_tokens")
    private String deviceTokens;

    @JsonProperty("production_mode")
    private Boolean productionMode;

    private String description;
}
