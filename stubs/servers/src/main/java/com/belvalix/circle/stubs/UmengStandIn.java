/*
 * Stand-in for Umeng U-Push (POST /api/send?sign=...). The sign must be md5 hex of "POST" + the
 * send address the client was given (http://127.0.0.1:<port>/api/send) + the raw body + the app
 * master secret of the body's appkey. unicast takes exactly one device token, listcast up to 500
 * comma-separated, broadcast none. Accepted pushes are kept; replies are {"ret":"SUCCESS",
 * "data":{"msg_id"|"task_id"}} or {"ret":"FAIL","data":{"error_code","error_msg"}}.
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UmengStandIn extends HttpStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, String> secrets;
    private final List<JsonNode> pushes = new CopyOnWriteArrayList<>();

    /**
     * @param secrets app master secret by appkey
     */
    public UmengStandIn(int port, Map<String, String> secrets) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        this.secrets = Map.copyOf(secrets);
        server.createContext("/api/send", this::handle);
    }

    public String sendApi() {
        return "http://127.0.0.1:" + getPort() + "/api/send";
    }

    public List<JsonNode> pushes() {
        return List.copyOf(pushes);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String sign = StubHttp.parseForm(exchange.getRequestURI().getRawQuery()).get("sign");
        JsonNode body = JSON.readTree(raw);
        String secret = secrets.get(body.path("appkey").asText());
        String type = body.path("type").asText();
        String[] tokens = body.path("device_tokens").asText("").isEmpty() ? new String[0] : body.path("device_tokens").asText().split(",");
        if (secret == null) {
            fail(exchange, "2016", "appkey not found");
        } else if (!StubHttp.md5("POST" + sendApi() + raw + secret).equals(sign)) {
            fail(exchange, "2027", "signature does not match");
        } else if (!body.hasNonNull("timestamp") || !body.hasNonNull("payload")) {
            fail(exchange, "2000", "timestamp and payload required");
        } else if (("unicast".equals(type) && tokens.length != 1) || ("listcast".equals(type) && (tokens.length < 1 || tokens.length > 500))
            || ("broadcast".equals(type) && tokens.length > 0) || !List.of("unicast", "listcast", "broadcast").contains(type)) {
            fail(exchange, "2018", "device_tokens do not fit type " + type);
        } else {
            pushes.add(body);
            String id = ("broadcast".equals(type) ? "task_id" : "msg_id");
            StubHttp.reply(exchange, 200, "application/json",
                "{\"ret\":\"SUCCESS\",\"data\":{\"" + id + "\":\"" + UUID.randomUUID().toString().replace("-", "") + "\"}}");
        }
    }

    private static void fail(HttpExchange exchange, String code, String message) throws IOException {
        StubHttp.reply(exchange, 400, "application/json",
            "{\"ret\":\"FAIL\",\"data\":{\"error_code\":\"" + code + "\",\"error_msg\":\"" + message + "\"}}");
    }
}
