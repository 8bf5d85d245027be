/*
 * Replacement HttpInputMessage for signed request bodies. The constructor reads the body and
 * parses it as an EncryptRequestBody envelope. It checks the signature using the current request's
 * client as the platform and its token as the key. Only the inner body string is exposed to the
 * converter, so the controller never sees the envelope or the signature.
 */
package com.belvalix.circle.framework.web.handler;

import com.belvalix.circle.framework.core.asserts.ResponseAssert;
import com.belvalix.circle.framework.core.response.CommonErrorCode;
import com.belvalix.circle.framework.core.response.ResponseErrorCode;
import com.belvalix.circle.framework.web.spring.ApplicationRequestUtils;
import com.belvalix.circle.tool.core.json.JacksonUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

public class HttpInputMessageVerifySign implements HttpInputMessage {


    private static final Logger log = LoggerFactory.getLogger(HttpInputMessageVerifySign.class);

    private final InputStream body;

    private final HttpHeaders headers;


    public HttpInputMessageVerifySign(HttpInputMessage inputMessage) throws IOException {
        this.headers = inputMessage.getHeaders();
        // Verification runs during construction, so a bad signature fails before any conversion
        // starts.
        this.body = new ByteArrayInputStream(
                verifySign(readMessageBody(inputMessage)));
    }

    private byte[] verifySign(final String content) {
        // The raw content must be the JSON form of EncryptRequestBody, with body and sign fields.
        EncryptRequestBody body = JacksonUtils.readValue(content, EncryptRequestBody.class);
        if (Objects.isNull(body)) {
            // A null parse result is reported through ResponseAssert with REQUEST_PARAMETER_ERROR.
            ResponseAssert.failure(ResponseErrorCode.REQUEST_PARAMETER_ERROR);
        }

        // The client and token come from ApplicationRequestUtils, so the signature is tied to the
        // caller's client and token. A mismatch is reported as VERIFY_SIGNATURE_FAILURE.
        if (!body.verifySign(ApplicationRequestUtils.getReqClient(),
                ApplicationRequestUtils.getReqToken())) {
            ResponseAssert.failure(CommonErrorCode.VERIFY_SIGNATURE_FAILURE);
        }
        // Only the inner payload is forwarded; a null inner body becomes an empty stream.
        return body.getBodyBytes();
    }


    private String readMessageBody(HttpInputMessage inputMessage) throws IOException {
        // Lines are joined with the system line separator and a trailing newline is lost, so the
        // signed text is compared after this normalisation.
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
