/*
 * Replacement HttpInputMessage for RSA-encrypted request bodies. The constructor reads the whole
 * original body as text and decrypts it with the configured private key. The result is exposed as
 * an in-memory stream, alongside the original headers. Bodies that already look like a JSON object
 * are passed through without decryption.
 */
package com.belvalix.circle.framework.web.handler;

import com.belvalix.circle.framework.web.props.RasEncryptProperties;
import com.belvalix.circle.tool.crypto.RsaSignatureUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class HttpInputMessageDecryptRas implements HttpInputMessage {

    private static final Logger log = LoggerFactory.getLogger(HttpInputMessageDecryptRas.class);

    private final HttpHeaders headers;
    private final InputStream body;

    public HttpInputMessageDecryptRas(
            HttpInputMessage inputMessage, RasEncryptProperties rasEncrypt
    ) throws IOException {

        this.headers = inputMessage.getHeaders();
        // The original stream is fully consumed here, and getBody always returns this same
        // buffered stream.
        this.body = new ByteArrayInputStream(
                decryptBody(rasEncrypt.getPrivateKey(), readMessageBody(inputMessage)));
    }

    private byte[] decryptBody(String privateKey, String content) {
        // Any content starting with "{" counts as plaintext. Content with leading whitespace, or a
        // JSON array, is sent to decryption.
        if (content.startsWith("{")) {
            log.info("Unencrypted without decryption:{}", content);
            return content.getBytes();
        }
        log.info("Encrypted data received：{}", content);
        // The private key comes from RasEncryptProperties, unlike the public key used for response
        // encryption, which comes from FrameworkWebProperties.
        return RsaSignatureUtils.decryptPrivateKeyByte(privateKey, content);
    }

    private String readMessageBody(HttpInputMessage inputMessage) throws IOException {
        // Lines are rejoined with the system line separator, so original line endings are
        // normalised and a trailing newline is dropped. The reader uses the default charset.
        return new BufferedReader(new InputStreamReader(inputMessage.getBody()))
                .lines().collect(Collectors.joining(System.lineSeparator()));
    }


    @Override
    public InputStream getBody() {
        return this.body;
    }

    @Override
    public HttpHeaders getHeaders() {
        return this.headers;
    }
}
