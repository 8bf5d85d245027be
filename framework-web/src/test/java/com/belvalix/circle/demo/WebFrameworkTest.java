/*
 * Starts the demo application on a fixed free port, with a freshly generated RSA key pair supplied
 * as its key properties. It then drives the server with real HTTP calls, parses each JSON reply
 * and checks the framework's behaviour. The checked behaviour covers wrapping, header-driven
 * commands, Feign propagation, signing and encryption, idempotency, error replies, message lookup
 * and request helpers. The same key pair is used by the server and by the tests to decrypt replies
 * and encrypt requests.
 */
package com.belvalix.circle.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.framework.web.handler.EncryptRequestBody;
import com.belvalix.circle.framework.web.props.EnvProperties;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.crypto.RsaSignatureUtils;
import com.belvalix.circle.tool.crypto.SecurityUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * W1-W11 through a running Undertow server with the framework's auto-configuration.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class WebFrameworkTest {

    /**
     * Built once when the class loads, before the Spring context reads the properties that are
     * derived from it.
     */
    static final KeyPair KEYS = newKeyPair();

    static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit RSA key, used both for encrypting replies and for encrypting request
            // bodies.
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Port 0 makes the OS pick a free port, which is released again before the server binds it;
     * DEFINED_PORT then uses this value through server.port.
     */
    static final int PORT = freePort();

    static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> PORT);
        // getEncoded gives the X.509 form of the public key and the PKCS#8 form of the private
        // key, each Base64-encoded.
        registry.add("framework.ras-encrypt.public-key",
            () -> Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded()));
        registry.add("framework.ras-encrypt.private-key",
            () -> Base64.getEncoder().encodeToString(KEYS.getPrivate().getEncoded()));
    }

    int port = PORT;

    @Autowired
    PasswordEncoder passwordEncoder;

    @Autowired
    EnvProperties envProperties;

    record Reply(int status, Map<String, Object> json, String text, HttpResponse<String> raw) {
    }

    /**
     * Extra headers are passed as name and value pairs, so their count must be even; Content-Type
     * is set only when a body is sent.
     */
    Reply call(String method, String path, String body, String... headers) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
            .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (body != null) {
            builder.header("Content-Type", "application/json");
        }
        if (headers.length > 0) {
            builder.headers(headers);
        }
        HttpResponse<String> response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
        // Every reply is also parsed as a JSON map, and tests that get plain text read text()
        // instead.
        Map<String, Object> json = JacksonUtils.readValue(response.body(), new TypeReference<Map<String, Object>>() {
        });
        return new Reply(response.statusCode(), json, response.body(), response);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(Reply reply) {
        return (Map<String, Object>) reply.json().get("body");
    }

    @Test
    void bootstrapProvidesEncoderAndDefaults() {
        // The encoder prefixes bcrypt hashes with {bcrypt}, and because each hash is salted,
        // matching is checked instead of comparing hashes.
        assertTrue(passwordEncoder.encode("secret").startsWith("{bcrypt}"));
        assertTrue(passwordEncoder.matches("secret", passwordEncoder.encode("secret")));
        // The framework is expected to set the JVM default time zone to UTC while starting up.
        assertEquals("UTC", TimeZone.getDefault().getID());
        assertTrue(envProperties.isProd() == false && envProperties.isLocal() == false);
    }

    @Test
    void repliesAreWrappedUnlessIgnored() throws Exception {
        Reply ping = call("GET", "/ping", null);
        assertEquals(200, ping.status());
        assertEquals(true, ping.json().get("status"));
        assertEquals(0, ping.json().get("errorCode"));
        assertEquals("pong", ping.json().get("body"));
        // Wrapped replies also carry the header RC-No-Retry set to true.
        assertEquals("true", ping.raw().headers().firstValue("RC-No-Retry").orElse(null));
        // The controller returns 7L, but Jackson reads a small JSON number back as Integer 7, so
        // the expected map uses an int.
        assertEquals(Map.of("id", 7), body(call("GET", "/user", null)));
        // IgnoreResultResponse sends the return value as plain text with no wrapper.
        assertEquals("raw", call("GET", "/raw", null).text());
    }

    @Test
    void filterSetsTraceIdAndCommandInjectionFillsContext() throws Exception {
        // Req-Inner-Internal packs uid and time as key=value pairs separated by ';'; each header
        // fills one command field, and X-Forwarded-For supplies the IP.
        Map<String, Object> cmd = body(call("GET", "/cmd", null, "Req-Client", "Android",
            "Req-Inner-Internal", "uid=42;time=1700000000000", "Req-Zone", "Asia/Riyadh",
            "X-Forwarded-For", "10.1.2.3", "Req-Version", "v3", "Req-Inner-Trace-Id", "T-1", "Req-Lang", "ar"));
        assertEquals("T-1", cmd.get("reqTraceId"));
        // The user id comes back as the string "42", not as a number.
        assertEquals("42", cmd.get("reqUserId"));
        assertEquals("Android", cmd.get("reqClient"));
        assertEquals("Asia/Riyadh", cmd.get("reqZoneId"));
        assertEquals("10.1.2.3", cmd.get("reqIp"));
        assertEquals("v3", cmd.get("reqApiVersion"));
        assertEquals("ar", cmd.get("reqLanguage"));
        assertEquals("/cmd", cmd.get("reqApi"));

        // With only Req-Client given, the trace id is generated as GL- plus 32 hex characters, and
        // version v2, language en and zone UTC are the defaults.
        Map<String, Object> defaults = body(call("GET", "/cmd", null, "Req-Client", "iOS"));
        assertTrue(((String) defaults.get("reqTraceId")).matches("GL-[0-9a-f]{32}"));
        assertEquals("v2", defaults.get("reqApiVersion"));
        assertEquals("en", defaults.get("reqLanguage"));
        assertEquals("UTC", defaults.get("reqZoneId"));

        Reply noClient = call("GET", "/cmd", null);
        // A request without Req-Client is rejected with 406 and error code 2001.
        assertEquals(406, noClient.status());
        assertEquals(2001, noClient.json().get("errorCode"));

        // The payload segment encodes {"uid":77} without padding, and sig is never verified, so
        // the Ops client's user id comes from the bearer token.
        String jwt = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString("{\"uid\":77}".getBytes()) + ".sig";
        assertEquals("77", body(call("GET", "/cmd", null, "Req-Client", "Ops", "Authorization", "Bearer " + jwt)).get("reqUserId"));
    }

    @Test
    void appAndPageCommandsNeedTheirHeaders() throws Exception {
        Map<String, Object> app = body(call("GET", "/app", null, "Req-Client", "Android",
            "Req-Sys-Origin", "origin=APPX;originChild=APPX_A", "Req-App-Intel", "version=1.2.0;build=12;channel=appstore"));
        // Req-Sys-Origin is parsed into a map of origin and originChild, and the build number from
        // Req-App-Intel comes back as the number 12.
        assertEquals(Map.of("origin", "APPX", "originChild", "APPX_A"), app.get("reqSysOrigin"));
        assertEquals(12, ((Map<?, ?>) app.get("reqAppIntel")).get("build"));
        // Without the origin and app headers, the app command fails with error code 2000; a build
        // of 0 is rejected with 406.
        assertEquals(2000, call("GET", "/app", null, "Req-Client", "Android").json().get("errorCode"));
        Reply badBuild = call("GET", "/app", null, "Req-Client", "Android",
            "Req-Sys-Origin", "origin=APPX", "Req-App-Intel", "version=1.2.0;build=0;channel=appstore");
        assertEquals(406, badBuild.status());

        // A limit of 500 is expected back as 100, and searchCount defaults to true.
        Map<String, Object> page = body(call("GET", "/page?cursor=2&limit=500&ascs=name", null));
        assertEquals(2, page.get("cursor"));
        assertEquals(100, page.get("limit"));
        assertEquals(true, page.get("searchCount"));
        // Two ascs values are sent, and only the plain column name is kept; the value containing a
        // semicolon is dropped.
        assertEquals(List.of("name"), body(call("GET", "/sorted-page?ascs=name&ascs=1;drop", null)).get("orderAsc"));
    }

    @Test
    void traceIdAndHeadersTravelWithFeignCalls() throws Exception {
        Map<String, Object> seen = body(call("GET", "/via-feign", null, "Req-Client", "Android", "Req-Inner-Trace-Id", "T-9"));
        // FEIGN is set as the inner service header on the nested call, while the trace id T-9 and
        // client Android are forwarded from the outer request.
        assertEquals("FEIGN", seen.get("service"));
        assertEquals("T-9", seen.get("trace"));
        assertEquals("Android", seen.get("client"));
        assertEquals("T-9", seen.get("command"));
    }

    @Test
    void signedAndEncryptedReplies() throws Exception {
        Reply signed = call("GET", "/signed", null, "Authorization", "Bearer tok");
        assertEquals("data", signed.json().get("body"));
        // Worked example: the sign is the upper-case MD5 of "status=true&errorCode=0&time=<reply
        // time>&body=data&key=tok", where tok is the bearer token of the request.
        String expected = SecurityUtils.md5("status=true&errorCode=0&time=" + signed.json().get("time")
            + "&body=data&key=tok").toUpperCase();
        assertEquals(expected, signed.json().get("sign"));

        // The reply body is cipher text made with the public key, and decrypting it with the
        // private key gives the map's JSON.
        String cipher = (String) call("GET", "/encrypted", null).json().get("body");
        String plain = new String(RsaSignatureUtils.decryptPrivateKeyByte(
            Base64.getEncoder().encodeToString(KEYS.getPrivate().getEncoded()), cipher), StandardCharsets.UTF_8);
        assertEquals("{\"secret\":\"s1\"}", plain);
    }

    @Test
    void signedAndEncryptedRequestBodies() throws Exception {
        EncryptRequestBody request = new EncryptRequestBody();
        request.setBody("{\"name\":\"ann\"}");
        // The sign covers the body with client Android and token tok, so the same body sent with
        // another token, or with no token, fails with error code 1006.
        request.setSign(request.sign("Android", "tok"));
        String signedBody = JacksonUtils.toJson(request);
        Reply ok = call("POST", "/verify", signedBody, "Req-Client", "Android", "Authorization", "Bearer tok");
        assertEquals(Map.of("name", "ann"), body(ok));
        Reply bad = call("POST", "/verify", signedBody, "Req-Client", "Android", "Authorization", "Bearer other");
        assertEquals(1006, bad.json().get("errorCode"));
        assertEquals(1006, call("POST", "/verify", signedBody, "Req-Client", "Android").json().get("errorCode"));

        String publicKey = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
        String encrypted = RsaSignatureUtils.encryptPublicKeyBase64(publicKey, "{\"name\":\"bo\"}");
        assertEquals(Map.of("name", "bo"), body(call("POST", "/decrypt", encrypted)));
        assertEquals(Map.of("name", "cy"), body(call("POST", "/decrypt", "{\"name\":\"cy\"}")));
    }

    @Test
    void idempotentCallsRunOnce() throws Exception {
        Reply first = call("POST", "/order", "{\"orderId\":\"o-1\"}");
        assertTrue(((String) first.json().get("body")).startsWith("order-"));
        // The same orderId a second time is refused with 406 and error code 1018, while a new
        // orderId runs normally.
        Reply repeat = call("POST", "/order", "{\"orderId\":\"o-1\"}");
        assertEquals(406, repeat.status());
        assertEquals(1018, repeat.json().get("errorCode"));
        assertEquals(200, call("POST", "/order", "{\"orderId\":\"o-2\"}").status());
        // A body without orderId gives the SpEL key nothing to read, and the call is expected to
        // fail with 500.
        assertEquals(500, call("POST", "/order", "{}").status());

        String cached = (String) call("POST", "/order-cached", "{\"orderId\":\"c-1\"}").json().get("body");
        // In RETURN_RESULTS mode the repeat returns the first call's body, counter value included.
        assertEquals(cached, call("POST", "/order-cached", "{\"orderId\":\"c-1\"}").json().get("body"));

        // A second call that waits for the lock finds the first one's record and does not run again.
        Callable<Integer> slow = () -> call("POST", "/order-slow", "{\"orderId\":\"s-1\"}").status();
        // Both calls start together and one waits on the lock for up to 5 seconds; sorting makes
        // the check independent of which call wins.
        List<Future<Integer>> both = Executors.newFixedThreadPool(2).invokeAll(List.of(slow, slow));
        assertEquals(List.of(200, 406), List.of(both.get(0).get(), both.get(1).get()).stream().sorted().toList());
    }

    @Test
    void errorsBecomeUniformReplies() throws Exception {
        Reply business = call("GET", "/biz-error", null);
        assertEquals(406, business.status());
        assertEquals(1018, business.json().get("errorCode"));
        // Business errors keep their code and add the service name and request path under
        // extValues.
        assertEquals(Map.of("serviceName", "web-demo", "serviceUri", "/biz-error"), business.json().get("extValues"));

        Reply boom = call("GET", "/boom", null);
        assertEquals(500, boom.status());
        assertEquals("INTERNAL_SERVER_ERROR", boom.json().get("errorCodeName"));
        // Malformed JSON gives 400, and a blank name gives 400 with the NotBlank message as
        // errorMsg.
        assertEquals(400, call("POST", "/valid", "{bad").status());
        Reply invalid = call("POST", "/valid", "{\"name\":\"\"}");
        assertEquals(400, invalid.status());
        assertEquals("name required", invalid.json().get("errorMsg"));

        Reply notFound = call("GET", "/nope", null);
        // An unknown path still gets the uniform JSON reply, with status 404 and the code name
        // NOT_FOUND.
        assertEquals(404, notFound.status());
        assertEquals("NOT_FOUND", notFound.json().get("errorCodeName"));

        Reply relayed = call("GET", "/downstream", null);
        // The downstream NOT_FOUND failure keeps its status, its message x and its code name after
        // crossing Feign.
        assertEquals(404, relayed.status());
        assertEquals("x", relayed.json().get("errorMsg"));
        assertEquals("NOT_FOUND", relayed.json().get("errorCodeName"));
        // A remote reply that cannot be decoded is a failure, not a 200.
        Reply undecodable = call("GET", "/undecodable", null, "Req-Client", "Android");
        // The error code also becomes 500 when the remote body cannot be decoded.
        assertEquals(500, undecodable.status());
        assertEquals(500, undecodable.json().get("errorCode"));
    }

    @Test
    void requestLanguageSelectsMessages() throws Exception {
        // Without a language the default message is used, and both the Req-Lang header and the
        // lang query parameter select the ar message.
        assertEquals("Hello", call("GET", "/hello", null).json().get("body"));
        assertEquals("\u0645\u0631\u062d\u0628\u0627", call("GET", "/hello", null, "Req-Lang", "ar").json().get("body"));
        assertEquals("\u0645\u0631\u062d\u0628\u0627", call("GET", "/hello?lang=ar", null).json().get("body"));
    }

    @Test
    void requestHelpers() throws Exception {
        assertEquals(401, call("GET", "/me", null).status());
        // uid alone is enough in Req-Inner-Internal, without the time part, and the id comes back
        // as the number 42.
        assertEquals(42, call("GET", "/me", null, "Req-Inner-Internal", "uid=42").json().get("body"));
        assertEquals(401, call("GET", "/token", null).status());
        // The Bearer prefix is removed, so the token returned is tok; without an Authorization
        // header the call gets 401.
        assertEquals("tok", call("GET", "/token", null, "Authorization", "Bearer tok").json().get("body"));
        assertEquals("10.9.9.9", call("GET", "/ip", null, "X-Forwarded-For", "10.9.9.9").json().get("body"));
        // Without X-Forwarded-For, the address of the connection is still returned.
        assertNotNull(call("GET", "/ip", null).json().get("body"));
    }
}
