/*
 * Stand-in for Google Cloud Translation v2 (form POSTs to /language/translate/v2, /detect and
 * /languages). No package can translate, so its rule is plain: the translation of q into T is
 * "[T] " + q, HTML-escaped as the real API returns text; the detected language is "ar" for Arabic
 * letters, "zh-CN" for Han, "ru" for Cyrillic, else "en". Only the languages listed below exist;
 * a wrong key, an unknown target or a missing q get the v2 error JSON with status 400.
 */
package com.belvalix.circle.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class GoogleTranslateStandIn extends HttpStandIn {

    private static final Map<String, String> LANGUAGES = new LinkedHashMap<>();

    static {
        LANGUAGES.put("en", "English");
        LANGUAGES.put("ar", "Arabic");
        LANGUAGES.put("zh-CN", "Chinese (Simplified)");
        LANGUAGES.put("ru", "Russian");
        LANGUAGES.put("es", "Spanish");
        LANGUAGES.put("fr", "French");
    }

    private final String apiKey;
    private final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    public GoogleTranslateStandIn(int port, String apiKey) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        this.apiKey = apiKey;
        server.createContext("/language/translate/v2", this::handle);
    }

    public List<Map<String, String>> requests() {
        return List.copyOf(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(form);
        String path = exchange.getRequestURI().getPath();
        if (!apiKey.equals(form.get("key"))) {
            error(exchange, "API key not valid. Please pass a valid API key.");
        } else if (path.endsWith("/languages")) {
            StringBuilder list = new StringBuilder();
            LANGUAGES.forEach((code, name) -> list.append(list.isEmpty() ? "" : ",")
                .append("{\"language\":\"").append(code).append("\",\"name\":\"").append(name).append("\"}"));
            reply(exchange, "{\"data\":{\"languages\":[" + list + "]}}");
        } else if (form.getOrDefault("q", "").isEmpty()) {
            error(exchange, "Required Text");
        } else if (path.endsWith("/detect")) {
            reply(exchange, "{\"data\":{\"detections\":[[{\"language\":\"" + detect(form.get("q"))
                + "\",\"isReliable\":false,\"confidence\":1.0}]]}}");
        } else if (!LANGUAGES.containsKey(form.get("target"))) {
            error(exchange, "Invalid Value");
        } else {
            String translated = escapeJson(escapeHtml("[" + form.get("target") + "] " + form.get("q")));
            reply(exchange, "{\"data\":{\"translations\":[{\"translatedText\":\"" + translated
                + "\",\"detectedSourceLanguage\":\"" + detect(form.get("q")) + "\"}]}}");
        }
    }

    private static String detect(String text) {
        return text.codePoints().mapToObj(Character.UnicodeScript::of)
            .filter(script -> script != Character.UnicodeScript.COMMON && script != Character.UnicodeScript.LATIN)
            .findFirst().map(script -> switch (script) {
                case ARABIC -> "ar";
                case HAN -> "zh-CN";
                case CYRILLIC -> "ru";
                default -> "en";
            }).orElse("en");
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String escapeJson(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n");
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        StubHttp.reply(exchange, 200, "application/json; charset=UTF-8", json);
    }

    private static void error(HttpExchange exchange, String message) throws IOException {
        StubHttp.reply(exchange, 400, "application/json; charset=UTF-8", "{\"error\":{\"code\":400,\"message\":\"" + message
            + "\",\"errors\":[{\"message\":\"" + message + "\",\"domain\":\"global\",\"reason\":\"invalid\"}],\"status\":\"INVALID_ARGUMENT\"}}");
    }
}
