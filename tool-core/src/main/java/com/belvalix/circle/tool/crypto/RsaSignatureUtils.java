/*
 * RSA encryption with a public key, decryption with a private key, and signature checks, all
 * taking Base64 DER keys and Base64 text. Encryption and decryption cut the data into blocks sized
 * from the key's modulus. Each block goes through one Cipher in doFinal, and the outputs are
 * joined. Rsa256Utils reuses privateKey and verify.
 */
package com.belvalix.circle.tool.crypto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import javax.crypto.Cipher;

/**
 * RSA 加解密与 SHA1withRSA 验签. 密钥为 Base64 DER: 公钥 X.509, 私钥 PKCS#8; 填充 PKCS#1 v1.5, 分段处理.
 */
public interface RsaSignatureUtils {

    String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    static PublicKey publicKey(String publicKeyBase64) throws GeneralSecurityException {
        // The MIME decoder ignores line breaks, so a key body wrapped across lines decodes the
        // same as one on a single line.
        return KeyFactory.getInstance("RSA")
            .generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKeyBase64)));
    }

    static PrivateKey privateKey(String privateKeyBase64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA")
            .generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKeyBase64)));
    }

    /**
     * 公钥加密, 返回 Base64 密文.
     */
    static String encryptPublicKeyBase64(String publicKeyBase64, String plainText) {
        try {
            PublicKey key = publicKey(publicKeyBase64);
            // PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit (256-byte) key takes 245
            // plaintext bytes at a time. 600 bytes split as 245+245+110 and give three 256-byte
            // blocks, 768 bytes of ciphertext.
            int blockSize = ((RSAKey) key).getModulus().bitLength() / 8 - 11;
            return Base64.getEncoder().encodeToString(
                doFinal(Cipher.ENCRYPT_MODE, key, plainText.getBytes(StandardCharsets.UTF_8), blockSize));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("RSA encrypt failure", e);
        }
    }

    /**
     * 私钥解密 Base64 密文.
     */
    static byte[] decryptPrivateKeyByte(String privateKeyBase64, String cipherTextBase64) {
        try {
            PrivateKey key = privateKey(privateKeyBase64);
            // Each ciphertext block is exactly the modulus length, so 768 bytes under a 2048-bit
            // key are read as three blocks.
            int blockSize = ((RSAKey) key).getModulus().bitLength() / 8;
            return doFinal(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(cipherTextBase64), blockSize);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException("RSA decrypt failure", e);
        }
    }

    /**
     * SHA1withRSA 验签, 任何异常视为验签失败.
     */
    static boolean doCheck(String content, String signBase64, String publicKeyBase64) {
        // UTF-8 is fixed here; Rsa256Utils passes its own charset to verify.
        return verify("SHA1withRSA", content, signBase64, publicKeyBase64, StandardCharsets.UTF_8.name());
    }

    static boolean verify(String algorithm, String content, String signBase64, String publicKeyBase64,
        String charset) {
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initVerify(publicKey(publicKeyBase64));
            signature.update(content.getBytes(charset));
            return signature.verify(Base64.getMimeDecoder().decode(signBase64));
        } catch (Exception e) {
            // Any problem, from an unknown algorithm to a malformed key or signature, counts as a
            // failed check.
            return false;
        }
    }

    private static byte[] doFinal(int mode, java.security.Key key, byte[] data, int blockSize)
        throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Cipher.doFinal resets the cipher to its initialised state, so one instance serves every
        // block. Empty data runs no block and yields an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.writeBytes(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
