/*
 * Starts a JDK HttpServer on a local port as the remote side, points RemoteClient at it through
 * remote.url, and checks error decoding, the retry policy and Sentinel blocking inside a full
 * Spring Boot app on a random port. The server is started in a static initializer, so its port is
 * known before the context resolves remote.url. The 300 ms read timeout set in the test properties
 * is shorter than the slow handler's sleep.
 */
package com.belvalix.circle.feigndemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.csp.sentinel.slots.block.RuleConstant;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRule;
import com.alibaba.csp.sentinel.slots.block.flow.FlowRuleManager;
import com.belvalix.circle.framework.core.exception.ResponseException;
import com.sun.net.httpserver.HttpServer;
import feign.RetryableException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * FE1 error decoding, FE2 retries, FE3 Sentinel-blocked requests, through a real Feign client
 * against a local HTTP server.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
    "spring.cloud.openfeign.client.config.default.read-timeout=300"})
class FeignFrameworkTest {

    // Counts requests reaching /slow, so the timeout test can tell whether Feign retried.
    static final AtomicInteger SLOW_CALLS = new AtomicInteger();
    static final HttpServer REMOTE = startRemote();

    static HttpServer startRemote() {
        try {
            // Port 0 lets the OS pick a free port; remote() reads the real one back.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/reply/", exchange -> {
                // The status to answer with is the last path segment, so /reply/406 answers 406.
                int status = Integer.parseInt(exchange.getRequestURI().getPath().substring("/reply/".length()));
                // 429 gets a plain-text body, and every other status gets a JSON failure body with
                // errorCode 3001 for 503 and 1010 otherwise.
                String body = status == 429 ? "slow down" : "{\"status\":false,\"errorCode\":" + (status == 503 ? 3001 : 1010)
                    + ",\"errorCodeName\":\"REMOTE_ERROR\",\"errorMsg\":\"remote says no\",\"extValues\":{\"serviceName\":\"remote\"}}";
                if (status == 503) {
                    exchange.getResponseHeaders().set("RC-No-Retry", "true");
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                // The length sent is the UTF-8 byte count, which is what the response header
                // needs.
                exchange.sendResponseHeaders(status, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            server.createContext("/slow", exchange -> {
                SLOW_CALLS.incrementAndGet();
                try {
                    // Sleeps past the 300 ms read timeout, so the client call times out.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                    Thread.currentThread().interrupt();
                }
                // A length of -1 sends the headers with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void remote(DynamicPropertyRegistry registry) {
        // The supplier runs after REMOTE has started, so it yields the port the OS actually
        // assigned.
        registry.add("remote.url", () -> "http://127.0.0.1:" + REMOTE.getAddress().getPort());
    }

    @Autowired
    RemoteClient remote;

    @LocalServerPort
    int port;

    @Test
    void failedRepliesBecomeResponseExceptions() {
        // 400 and 406 both decode the JSON body into a ResponseException with the remote's code,
        // name, message and extension values.
        for (int status : List.of(400, 406)) {
            ResponseException relayed = assertThrows(ResponseException.class, () -> remote.reply(status));
            assertEquals(1010, relayed.getErrorCode());
            assertEquals("REMOTE_ERROR", relayed.getErrorCodeName());
            assertEquals("remote says no", relayed.getErrorMsg());
            assertEquals("remote", relayed.getExtValues().get("serviceName"));
            // innerError is expected to start with the Feign method key, which names the failing
            // client method.
            assertTrue(relayed.getExtValues().get("innerError").toString().startsWith("[RemoteClient#reply(int)]"));
        }
        // 503 carries the extra header, and its JSON code 3001 is still expected to come through.
        ResponseException noRetry = assertThrows(ResponseException.class, () -> remote.reply(503));
        assertEquals(3001, noRetry.getErrorCode());

        // For 429, whose body is plain text, the test expects the HTTP status as the code and
        // REQ_LIMIT_INNER_DECODER as the name.
        ResponseException limited = assertThrows(ResponseException.class, () -> remote.reply(429));
        assertEquals(429, limited.getErrorCode());
        assertEquals("REQ_LIMIT_INNER_DECODER", limited.getErrorCodeName());
        // 404 and 500 also send JSON bodies, yet the test expects ERROR_INNER_DECODER, and for 500
        // the HTTP status as the code instead of 1010.
        ResponseException notFound = assertThrows(ResponseException.class, () -> remote.reply(404));
        assertEquals("ERROR_INNER_DECODER", notFound.getErrorCodeName());
        ResponseException serverError = assertThrows(ResponseException.class, () -> remote.reply(500));
        assertEquals(500, serverError.getErrorCode());
        assertEquals("ERROR_INNER_DECODER", serverError.getErrorCodeName());
    }

    @Test
    void timedOutCallIsNotRetried() {
        // The read timeout surfaces as RetryableException.
        assertThrows(RetryableException.class, () -> remote.slow());
        // Exactly one request reached the server, so the retryer did not repeat the timed-out
        // call; only this test calls /slow.
        assertEquals(1, SLOW_CALLS.get());
    }

    @Test
    void sentinelBlockedRequestGets429Json() throws Exception {
        // A QPS rule with count 0 blocks every request to the /limited resource.
        FlowRule rule = new FlowRule("/limited");
        rule.setGrade(RuleConstant.FLOW_GRADE_QPS);
        rule.setCount(0);
        FlowRuleManager.loadRules(List.of(rule));
        try {
            HttpResponse<String> reply = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/limited")).build(),
                HttpResponse.BodyHandlers.ofString());
            assertEquals(429, reply.statusCode());
            assertTrue(reply.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
            assertTrue(reply.body().contains("\"errorCode\":429"), reply.body());
            assertTrue(reply.body().contains("\"errorCodeName\":\"TOO_MANY_REQUESTS\""), reply.body());
        } finally {
            // Rules are cleared in finally, so a failed assertion does not leave the endpoint
            // blocked for later requests.
            FlowRuleManager.loadRules(List.of());
        }
        // With the rules cleared, the same request succeeds again.
        assertEquals(200, HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/limited")).build(),
            HttpResponse.BodyHandlers.ofString()).statusCode());
    }
}
