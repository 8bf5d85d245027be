/*
 * Stand-in for the Paynicorn SDK (com.paynicorn.sdk), which no registry serves: initPayment posts
 * {"appKey","content": Base64(JSON request),"sign": md5 hex(content + merchantSecret)} to the pay
 * address (system property paynicorn.pay-url, default the real service) and decodes the Base64
 * JSON content of a "000000" reply; any other reply gives null.
 */
package com.paynicorn.sdk;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.paynicorn.sdk.model.InitPaymentRequest;
import com.paynicorn.sdk.model.InitPaymentResponse;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public final class Paynicorn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private Paynicorn() {
    }

    public static InitPaymentResponse initPayment(String appKey, String merchantSecret, InitPaymentRequest request)
        throws IOException {
        String content = Base64.getEncoder().encodeToString(JSON.writeValueAsBytes(request));
        byte[] body = JSON.writeValueAsBytes(JSON.createObjectNode().put("appKey", appKey).put("content", content)
            .put("sign", md5(content + merchantSecret)));
        HttpRequest post = HttpRequest.newBuilder(URI.create(System.getProperty("paynicorn.pay-url",
                "https://api.paynicorn.com/trade/v3/transaction/pay")))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofByteArray(body)).build();
        try {
            JsonNode reply = JSON.readTree(HttpClient.newHttpClient().send(post, HttpResponse.BodyHandlers.ofByteArray()).body());
            if (!"000000".equals(reply.path("responseCode").asText())) {
                return null;
            }
            return JSON.readValue(Base64.getDecoder().decode(reply.path("content").asText()), InitPaymentResponse.class);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
