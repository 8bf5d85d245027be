/*
 * Base for provider requests, holding the nonce, timestamp and signature that every subclass
 * inherits, and checking that signature against the app key.
 */
package com.belvalix.circle.component.game.baishun.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;

import java.io.Serializable;
import java.util.Objects;
import lombok.Data;

/**
 * game request.
 */
@Data
public class BaishunRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * provider signature nonce.
     */
    @JsonProperty("signature_nonce")
    private String signatureNonce;

    /**
     * provider signature timestamp.
     */
    private Long timestamp;

    /**
     * provider signature.
     */
    private String signature;

    /**
     * provider name.
     */
    @JsonProperty("provider_name")
    private String providerName;

    public boolean checkSignature(String appKey) {
        // A missing timestamp, nonce, signature or key rejects the request instead of hashing
        // partial input.
        if (Objects.isNull(timestamp) || StringUtils.isBlanks(signatureNonce, signature, appKey)) {
            return false;
        }
        // Concatenates the nonce, the key and the decimal timestamp before hashing. For example,
        // nonce ab, key k and timestamp 17 hash "abk17", and the result must equal signature
        // exactly.
        String expected = SecurityUtils.md5(signatureNonce + appKey + timestamp);
        return Objects.equals(expected, signature);
    }

}
