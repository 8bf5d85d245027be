/*
 * Signs and verifies text with SHA256withRSA, encoding it with a named charset. Key parsing and
 * verification are handed to RsaSignatureUtils.
 */
package com.belvalix.circle.tool.crypto;

import java.security.Signature;
import java.util.Base64;

/**
 * SHA256withRSA 签名与验签 (Base64 签名, Base64 DER 密钥).
 */
public interface Rsa256Utils {

    String ALGORITHM = "SHA256withRSA";

    static boolean verify(String content, String signBase64, String publicKeyBase64, String charset) {
        // Returns false rather than throwing on a bad key, signature or charset, because
        // RsaSignatureUtils.verify catches every exception.
        return RsaSignatureUtils.verify(ALGORITHM, content, signBase64, publicKeyBase64, charset);
    }

    static String signForRSA(String content, String privateKeyBase64, String charset) {
        try {
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(RsaSignatureUtils.privateKey(privateKeyBase64));
            signature.update(content.getBytes(charset));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            // Any failure, including an unknown charset name or a malformed key, comes back as
            // IllegalArgumentException.
            throw new IllegalArgumentException("RSA sign failure", e);
        }
    }
}
