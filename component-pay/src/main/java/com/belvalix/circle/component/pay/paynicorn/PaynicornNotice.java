/*
 * Turns a raw notification body into a PaynicornNoticeBody in two JSON passes. The outer envelope
 * holds a sign and a Base64 content field, and only the decoded content is read into the body.
 */
package com.belvalix.circle.component.pay.paynicorn;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

/**
 * Paynicorn 通知实体工具类
 */
@Slf4j
@Data
public class PaynicornNotice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String sign;

    private String content;

    public static PaynicornNoticeBody serializable(byte[] body) {
        String content = new String(body, StandardCharsets.UTF_8);
        log.warn("PaynicornNotice.content:{}", content);

        // Null is returned only when the envelope itself parses to null. A null or non-Base64
        // content then makes the standard decoder throw instead.
        PaynicornNotice paynicornNotice = JacksonUtils.readValue(content, PaynicornNotice.class);
        if (Objects.isNull(paynicornNotice)) {
            return null;
        }

        // content 字段为 Base64 编码的通知内容
        String decoded = new String(Base64.getDecoder().decode(paynicornNotice.getContent()),
                StandardCharsets.UTF_8);
        log.warn("PaynicornNotice.body:{}", decoded);
        // The decoded text must itself be JSON matching PaynicornNoticeBody's fields.
        return JacksonUtils.readValue(decoded, PaynicornNoticeBody.class);
    }
}
