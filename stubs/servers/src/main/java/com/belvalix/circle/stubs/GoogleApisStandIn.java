/*
 * Stand-in for the Google APIs the modules call, on one HTTP port:
 * - OAuth 2 token (POST /token, the token_uri of a service-account JSON): a jwt-bearer assertion
 *   gets a new access token, which the other routes require as "Bearer".
 * - FCM v1 (POST /v1/projects/{p}/messages:send): a message to a device token registered by a
 *   client (registerDevice(), the device part no server can play) or to a topic is kept as
 *   delivered; an unknown token is 404 UNREGISTERED.
 * - IID topics (POST /iid/v1:batchAdd and :batchRemove): per token {} or {"error":"NOT_FOUND"};
 *   topic messages are delivered to the tokens subscribed at that moment.
 * - Google Play Developer API purchases (GET /androidpublisher/v3/applications/...): as a billing
 *   stand-in it answers every purchase unpaid: products purchaseState 2 (pending), subscriptions
 *   paymentState 0 (pending), no voided purchases.
 * More routes are added with addRoute.
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleApisStandIn extends HttpStandIn {

    static final ObjectMapper JSON = new ObjectMapper();

    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JsonNode>> delivered = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> topics = new ConcurrentHashMap<>();

    public GoogleApisStandIn(int port) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.createContext("/token", this::token);
        addRoute("/v1/projects/", this::send);
        addRoute("/iid/v1:", this::topics);
        addRoute("/androidpublisher/v3/applications/", this::play);
    }

    /**
     * Serves more paths; the handler runs only for requests with an access token from /token.
     */
    public void addRoute(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !accessTokens.contains(authorization.replaceFirst("(?i)^Bearer\\s+", ""))) {
                error(exchange, 401, "UNAUTHENTICATED", "Request had invalid authentication credentials.", null);
                return;
            }
            handler.handle(exchange);
        });
    }

    /**
     * Writes a service-account JSON whose token_uri is this stand-in, with a new RSA key.
     */
    public void writeServiceAccount(Path file, String projectId) throws IOException, NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String key = "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes())
            .encodeToString(generator.generateKeyPair().getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n";
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.write(file, JSON.writeValueAsBytes(JSON.createObjectNode().put("type", "service_account")
            .put("project_id", projectId).put("private_key_id", UUID.randomUUID().toString()).put("private_key", key)
            .put("client_email", "stand-in@" + projectId + ".iam.gserviceaccount.com").put("client_id", "1")
            .put("token_uri", "http://127.0.0.1:" + getPort() + "/token")));
    }

    public void registerDevice(String token) {
        delivered.putIfAbsent(token, new CopyOnWriteArrayList<>());
    }

    /**
     * The messages delivered to a device token.
     */
    public List<JsonNode> delivered(String token) {
        return List.copyOf(delivered.getOrDefault(token, List.of()));
    }

    public Set<String> subscribers(String topic) {
        return Set.copyOf(topics.getOrDefault(topic, Set.of()));
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(form.get("grant_type"))
            || form.getOrDefault("assertion", "").split("\\.").length != 3) {
            StubHttp.reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid JWT\"}");
            return;
        }
        String accessToken = "ya29." + UUID.randomUUID().toString().replace("-", "");
        accessTokens.add(accessToken);
        reply(exchange, JSON.createObjectNode().put("access_token", accessToken).put("expires_in", 3599).put("token_type", "Bearer"));
    }

    private void send(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith("/messages:send")) {
            error(exchange, 404, "NOT_FOUND", "No such method", null);
            return;
        }
        String project = path.substring("/v1/projects/".length(), path.indexOf("/messages:send"));
        JsonNode message = JSON.readTree(exchange.getRequestBody()).path("message");
        String name = "projects/" + project + "/messages/" + UUID.randomUUID().toString().replace("-", "");
        if (message.hasNonNull("topic")) {
            subscribers(message.path("topic").asText()).forEach(token -> delivered.get(token).add(message));
        } else if (delivered.containsKey(message.path("token").asText())) {
            delivered.get(message.path("token").asText()).add(message);
        } else {
            error(exchange, 404, "NOT_FOUND", "Requested entity was not found.", "UNREGISTERED");
            return;
        }
        reply(exchange, JSON.createObjectNode().put("name", name));
    }

    private void topics(HttpExchange exchange) throws IOException {
        JsonNode body = JSON.readTree(exchange.getRequestBody());
        String topic = body.path("to").asText().replaceFirst("^/topics/", "");
        boolean add = exchange.getRequestURI().getPath().endsWith(":batchAdd");
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode results = reply.putArray("results");
        for (JsonNode token : body.path("registration_tokens")) {
            if (delivered.containsKey(token.asText())) {
                Set<String> subscribers = topics.computeIfAbsent(topic, t -> ConcurrentHashMap.newKeySet());
                if (add) {
                    subscribers.add(token.asText());
                } else {
                    subscribers.remove(token.asText());
                }
                results.addObject();
            } else {
                results.addObject().put("error", "NOT_FOUND");
            }
        }
        reply(exchange, reply);
    }

    private void play(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String now = String.valueOf(System.currentTimeMillis());
        String orderId = "GPA." + UUID.randomUUID().toString().substring(0, 18);
        if (exchange.getRequestURI().getPath().endsWith("/voidedpurchases")) {
            ObjectNode reply = JSON.createObjectNode();
            reply.putArray("voidedPurchases");
            reply(exchange, reply);
        } else if (parts.length == 10 && "products".equals(parts[6])) {
            reply(exchange, JSON.createObjectNode().put("kind", "androidpublisher#productPurchase").put("purchaseTimeMillis", now)
                .put("purchaseState", 2).put("consumptionState", 0).put("orderId", orderId).put("acknowledgementState", 0)
                .put("productId", parts[7]).put("purchaseToken", parts[9]));
        } else if (parts.length == 10 && "subscriptions".equals(parts[6])) {
            reply(exchange, JSON.createObjectNode().put("kind", "androidpublisher#subscriptionPurchase").put("startTimeMillis", now)
                .put("expiryTimeMillis", now).put("autoRenewing", false).put("paymentState", 0).put("orderId", orderId)
                .put("acknowledgementState", 0));
        } else {
            error(exchange, 404, "NOT_FOUND", "No such purchase.", null);
        }
    }

    static void reply(HttpExchange exchange, JsonNode json) throws IOException {
        StubHttp.reply(exchange, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(json));
    }

    static void error(HttpExchange exchange, int code, String status, String message, String fcmErrorCode) throws IOException {
        ObjectNode error = JSON.createObjectNode();
        ObjectNode body = error.putObject("error").put("code", code).put("message", message).put("status", status);
        if (fcmErrorCode != null) {
            body.putArray("details").addObject().put("@type", "type.googleapis.com/google.firebase.fcm.v1.FcmError")
                .put("errorCode", fcmErrorCode);
        }
        StubHttp.reply(exchange, code, "application/json; charset=UTF-8", JSON.writeValueAsBytes(error));
    }
}
