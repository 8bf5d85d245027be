/*
 * UTF-8 helpers for MD5 hex, Base64 and URL encoding. md5 and the encoders throw
 * NullPointerException on null input. The decoders return null for null or malformed input instead
 * of throwing.
 */
package com.belvalix.circle.tool.crypto;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Objects;

/**
 * 摘要与编码 (UTF-8). 解码失败返回 null.
 */
public interface SecurityUtils {

    /**
     * MD5, 32位小写十六进制.
     */
    static String md5(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // HexFormat.of() writes two lowercase digits per byte, so the 16-byte digest always
            // gives 32 characters.
            return HexFormat.of().formatHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String base64Encode(String content) {
        return Base64.getEncoder().encodeToString(content.getBytes(StandardCharsets.UTF_8));
    }

    static String base64Decode(String content) {
        if (Objects.isNull(content)) {
            return null;
        }
        try {
            // The basic decoder rejects line breaks and other characters outside the alphabet,
            // unlike the MIME decoder used for RSA keys, so wrapped input returns null.
            return new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String urlEncode(String content) {
        // Uses form encoding, so "a b&c" becomes "a+b%26c".
        return URLEncoder.encode(content, StandardCharsets.UTF_8);
    }

    static String urlDecode(String content) {
        if (Objects.isNull(content)) {
            return null;
        }
        try {
            // "+" decodes to a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, which is returned here as null.
            return URLDecoder.decode(content, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
