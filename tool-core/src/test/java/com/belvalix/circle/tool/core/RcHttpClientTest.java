/*
 * Drives the HTTP client against an in-process JDK server that is started once for the class on a
 * free local port. The server echoes each request's method, URI, Content-Type header and body back
 * as a JSON object, answering 404 for /missing and 200 for every other path. Each test reads that
 * echo into a map and asserts on what the client actually sent. Tests cover JSON, form and query
 * bodies, PUT and DELETE, and how replies are handled for a non-2xx status and an unreachable
 * host.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belvalix.circle.tool.core.http.QueryStringUtils;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.http.RcHttpClient.FromFormData;
import com.belvalix.circle.tool.core.http.RcHttpClient.QueryParam;
import com.belvalix.circle.tool.core.http.RcHttpResponse;
import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * T1: requests against a local JDK server that echoes what it received as JSON.
 */
class RcHttpClientTest {

    /**
     * Shared by all tests; set in start and used to build each request URL.
     */
    static HttpServer server;
    static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base after the server
        // starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A body that already starts with { is embedded as a JSON object; any other body is
            // wrapped in quotes and echoed as a string.
            String echo = "{\"method\":\"" + exchange.getRequestMethod() + "\",\"uri\":\""
                + exchange.getRequestURI() + "\",\"type\":\""
                + exchange.getRequestHeaders().getFirst("Content-Type") + "\",\"body\":"
                + (body.startsWith("{") ? body : "\"" + body + "\"") + "}";
            byte[] out = echo.getBytes(StandardCharsets.UTF_8);
            // Only /missing gets 404, which drives the failure callback in the last test.
            int status = exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200;
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    /**
     * One TypeReference is reused to read every echo as a map.
     */
    private static final TypeReference<Map<String, Object>> MAP = new TypeReference<>() {
    };

    @Test
    void postsJsonAndParsesReply() {
        Map<String, Object> reply = RcHttpClient.newRcHttpClient().post().uri(base + "/items")
            .bodyValue(Map.of("id", 7L, "name", "a")).retrieve().bodyToEntity(MAP).block();
        assertEquals("POST", reply.get("method"));
        assertEquals("application/json", reply.get("type"));
        // The id 7L arrives as "7", which shows that the body was written with Longs as strings.
        assertEquals(Map.of("id", "7", "name", "a"), reply.get("body"));
    }

    @Test
    void formPostIsSentAsForm() {
        Map<String, Object> reply = RcHttpClient.newRcHttpClient().post().uri(base + "/form")
            .bodyValue(FromFormData.form("q", "a b")).retrieve().bodyToEntity(MAP).block();
        assertEquals("application/x-www-form-urlencoded", reply.get("type"));
        // The space in "a b" is form-encoded as +.
        assertEquals("q=a+b", reply.get("body"));
    }

    @Test
    void putAndDeleteCarryJsonContentType() {
        // A client built with a timeout and a default header; both PUT and DELETE must send their
        // map as a JSON body with the JSON content type.
        RcHttpClient client = RcHttpClient.builder().timeout(3000).header("X-A", "1").build();
        for (RcHttpClient.HttpClientRequest request : List.of(client.put(), client.del())) {
            Map<String, Object> reply = request.uri(base + "/items/1").bodyValue(Map.of("k", "v"))
                .retrieve().bodyToEntity(MAP).block();
            assertEquals("application/json", reply.get("type"));
            assertEquals(Map.of("k", "v"), reply.get("body"));
        }
    }

    @Test
    void queryParamKeepsPathAndExistingQuery() {
        Map<String, Object> reply = RcHttpClient.newRcHttpClient().get().uri(base + "/api/v1/items?x=1")
            .bodyValue(QueryParam.query("q", "2")).retrieve().bodyToEntity(MAP).block();
        // The added parameter is placed before the existing x=1, and the path is kept unchanged.
        assertEquals("/api/v1/items?q=2&x=1", reply.get("uri"));
        // A round trip through toQueryString and parse keeps a value that holds a space, & and =,
        // so these characters are escaped when written.
        assertEquals(Map.of("q", "a b&c=d"), QueryStringUtils.parse(QueryStringUtils.toQueryString(Map.of("q", "a b&c=d"))));
    }

    @Test
    void subscribeReportsNon2xxAsFailureAndBlockReturnsNullWhenUnreachable() throws Exception {
        CompletableFuture<RcHttpResponse> failed = new CompletableFuture<>();
        // The first callback is for success and would fail the test; the second receives the 404
        // response.
        RcHttpClient.newRcHttpClient().get().uri(base + "/missing").retrieve().bodyToEntity(String.class)
            .subscribe(ok -> failed.completeExceptionally(new AssertionError(ok)), failed::complete);
        assertEquals(404, failed.get(5, TimeUnit.SECONDS).getStatusCode());

        // Against port 1, where the test expects no listener, block returns null instead of
        // throwing.
        assertNull(RcHttpClient.newRcHttpClient().get().uri("http://127.0.0.1:1/")
            .retrieve().bodyToEntity(String.class).block());
    }
}
