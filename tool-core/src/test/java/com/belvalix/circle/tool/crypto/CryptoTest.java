/*
 * Checks the crypto helpers against a 2048-bit RSA key pair generated once per class and stored as
 * Base64 of the encoded keys, the form the helpers take. Covers MD5, URL and Base64 round trips
 * that return null for bad input, RSA encryption of text longer than one block, and checks of
 * SHA1withRSA and RSA256 signatures.
 */
package com.belvalix.circle.tool.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * T11: digests, encodings and RSA.
 */
class CryptoTest {

    /**
     * Set in keys before any test runs; the strings feed the helpers and the key pair signs
     * directly with the JDK.
     */
    static String publicKey;
    static String privateKey;
    static KeyPair keyPair;

    @BeforeAll
    static void keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        publicKey = Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
        privateKey = Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
    }

    @Test
    void digestsAndEncodings() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.md5("abc"));
        String token = "v1:42:APP:1:2 é";
        // Encoding applies URL encoding first and Base64 second, and decoding reverses that order;
        // the é exercises non-ASCII bytes.
        String encoded = SecurityUtils.base64Encode(SecurityUtils.urlEncode(token));
        assertEquals(token, SecurityUtils.urlDecode(SecurityUtils.base64Decode(encoded)));
        // Malformed input gives null instead of an exception.
        assertNull(SecurityUtils.base64Decode("%%%"));
        assertNull(SecurityUtils.urlDecode("%zz"));
    }

    @Test
    void rsaEncryptsLongTextInBlocks() {
        // Over 600 bytes is more than one RSA block of a 2048-bit key can hold, so the helper must
        // split the text; the é checks that UTF-8 survives the way back.
        String text = "{\"text\":\"" + "x".repeat(600) + "é\"}";
        String cipher = RsaSignatureUtils.encryptPublicKeyBase64(publicKey, text);
        assertEquals(text, new String(RsaSignatureUtils.decryptPrivateKeyByte(privateKey, cipher), StandardCharsets.UTF_8));
        // Valid Base64 that is not RSA ciphertext is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> RsaSignatureUtils.decryptPrivateKeyByte(privateKey, "bm90IHJzYQ=="));
    }

    @Test
    void signaturesVerify() throws Exception {
        // The signature is made with the JDK directly, so doCheck is tested against a signer that
        // does not use the helpers.
        Signature sha1 = Signature.getInstance("SHA1withRSA");
        sha1.initSign(keyPair.getPrivate());
        sha1.update("data".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(sha1.sign());
        assertTrue(RsaSignatureUtils.doCheck("data", sign, publicKey));
        assertFalse(RsaSignatureUtils.doCheck("data2", sign, publicKey));
        // A signature that is not Base64 gives false rather than an exception.
        assertFalse(RsaSignatureUtils.doCheck("data", "not-base64!", publicKey));

        String sign256 = Rsa256Utils.signForRSA("a=1&b=2", privateKey, "UTF-8");
        assertTrue(Rsa256Utils.verify("a=1&b=2", sign256, publicKey, "UTF-8"));
        assertFalse(Rsa256Utils.verify("a=1&b=3", sign256, publicKey, "UTF-8"));
        // A SHA1 signature does not pass the RSA256 check.
        assertFalse(Rsa256Utils.verify("a=1&b=2", sign, publicKey, "UTF-8"));
    }
}
