/*
 * Stand-in for Agora's RESTful kicking rules (POST and DELETE /dev/v1/kicking-rule): it checks HTTP
 * Basic auth against its own customer key and secret, keeps the rules, gives each new rule the next
 * id and removes a rule by id; a wrong auth, app id or id gets {"status":"failed",...}.
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AgoraStandIn extends HttpStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final String appId;
    private final String authorization;
    private final Map<Long, JsonNode> rules = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1950);

    public AgoraStandIn(int port, String appId, String customerKey, String customerSecret) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        this.appId = appId;
        this.authorization = "Basic " + Base64.getEncoder()
            .encodeToString((customerKey + ":" + customerSecret).getBytes(StandardCharsets.UTF_8));
        server.createContext("/dev/v1/kicking-rule", this::handle);
    }

    public Map<Long, JsonNode> rules() {
        return Map.copyOf(rules);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonNode body = JSON.readTree(exchange.getRequestBody());
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "{\"status\":\"failed\",\"message\":\"Invalid authentication credentials\"}");
        } else if (body == null || !appId.equals(body.path("appid").asText())) {
            reply(exchange, 400, "{\"status\":\"failed\",\"message\":\"invalid appid\"}");
        } else if ("POST".equals(exchange.getRequestMethod())) {
            long id = ids.incrementAndGet();
            rules.put(id, body);
            reply(exchange, 200, "{\"status\":\"success\",\"id\":" + id + "}");
        } else if ("DELETE".equals(exchange.getRequestMethod()) && rules.remove(body.path("id").asLong()) != null) {
            reply(exchange, 200, "{\"status\":\"success\",\"id\":" + body.path("id").asLong() + "}");
        } else {
            reply(exchange, 404, "{\"status\":\"failed\",\"message\":\"rule not found\"}");
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        StubHttp.reply(exchange, status, "application/json", json);
    }
}
