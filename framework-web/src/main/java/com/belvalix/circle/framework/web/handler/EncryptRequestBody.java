/*
 * Signed request envelope deserialised from JSON, holding the payload as a string plus a
 * signature. The signature is the uppercase MD5 of a query-style string built from the platform,
 * the body and a key. verifySign recomputes it and compares it with the supplied value.
 */
package com.belvalix.circle.framework.web.handler;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.io.Serializable;
import java.util.Objects;

public class EncryptRequestBody implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * body
     */
    private String body;

    /**
     * sign
     */
    private String sign;


    @JsonIgnore
    public byte[] getBodyBytes() {
        // JsonIgnore keeps this out of JSON. A null body yields an empty array, and
        // String.getBytes uses the platform default charset.
        return Objects.isNull(body) ? new byte[0] : body.getBytes();
    }

    public String sign(String platform, String key) {
        return SecurityUtils.md5(getSignString(platform, key)).toUpperCase();
    }

    public boolean verifySign(String platform, String key) {
        // A blank signature always fails without any hashing.
        if (StringUtils.isBlank(sign)) {
            return false;
        }
        // The comparison is exact, so a lowercase signature fails against the uppercased digest.
        return Objects.equals(sign(platform, key), sign);
    }

    /**
     * Blank platform or body entries are omitted, but the key is always appended. Example:
     * platform "web", body "{}", key "k" builds "&platform=web&body={}&key=k", and the leading "&"
     * is removed to give "platform=web&body={}&key=k". With a blank platform and body, the result
     * is "key=k".
     */
    private String getSignString(String platform, String key) {
        StringBuilder builder = new StringBuilder();
        if (StringUtils.isNotBlank(platform)) {
            builder.append("&").append("platform").append("=").append(platform);
        }
        if (StringUtils.isNotBlank(body)) {
            builder.append("&").append("body").append("=").append(body);
        }
        builder.append("&").append("key").append("=").append(key);
        return builder.delete(0, 1).toString();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
