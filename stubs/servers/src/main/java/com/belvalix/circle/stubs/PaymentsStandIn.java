/*
 * Stand-in for the billing providers component-pay calls, one HTTP port, one path prefix each. Like a
 * billing stand-in must, it answers every purchase as unpaid / not completed; it keeps what it
 * was asked (orders, intents, payments, tokens):
 * - /apple/buy/verifyReceipt answers 21007 (a sandbox receipt), /apple/sandbox/verifyReceipt a valid
 *   receipt without purchases (status 0, empty in_app), or 21004 for a wrong shared secret.
 * - /huawei/oauth2/v3/token gives an access token; the IAP routes need "Basic APPAT:<token>":
 *   .../tokens/verify answers responseCode "0" with purchaseState -1 (unpaid), .../confirm answers
 *   "6" (not paid), .../cancelledList an empty list.
 * - /airwallex/api/v1/authentication/login gives a token (x-client-id, x-api-key checked);
 *   .../pa/payment_intents/create (Bearer) keeps an intent REQUIRES_PAYMENT_METHOD.
 * - /payermax/aggregate-pay-gate/api/gateway checks the "sign" header (SHA256withRSA of the body
 *   with the merchant public key given to the constructor) and keeps an unpaid order (status 0).
 * - /paypal/v1/oauth2/token (Basic) gives a token; /paypal/v2/checkout/orders (Bearer) keeps a
 *   CREATED order; capture answers 422 ORDER_NOT_APPROVED; GET order / capture / webhook event
 *   answer the kept order or 404.
 * - /clipspay/order checks the md5 "signature" of the form and keeps a PENDING order (respCode P000),
 *   the reply signed with the same terminal key.
 * - /paynicorn/trade/v3/transaction/pay checks sign = md5(content + merchant secret) and keeps a
 *   processing payment (status -1).
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class PaymentsStandIn extends HttpStandIn {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, String> secrets;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonNode> orders = new ConcurrentHashMap<>();

    /**
     * @param secrets what the provider knows of the merchant: apple.password, huawei.client-id,
     *     huawei.client-secret, airwallex.client-id, airwallex.api-key, payermax.merchant-public-key,
     *     paypal.client-id, paypal.secret, clipspay.md5-secret-key, paynicorn.merchant-secret
     */
    public PaymentsStandIn(int port, Map<String, String> secrets) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        this.secrets = Map.copyOf(secrets);
        // Every receipt gets 21007 here, valid or not, while Apple's production endpoint answers
        // 21007 only for sandbox receipts.
        route("/apple/buy/verifyReceipt", exchange -> reply(exchange, 200, "{\"status\":21007}"));
        route("/apple/sandbox/verifyReceipt", this::appleSandbox);
        route("/huawei/oauth2/v3/token", this::huaweiToken);
        route("/huawei/applications/", this::huawei);
        route("/airwallex/api/v1/authentication/login", this::airwallexLogin);
        route("/airwallex/api/v1/pa/payment_intents/create", this::airwallexIntent);
        route("/payermax/aggregate-pay-gate/api/gateway", this::payerMax);
        route("/paypal/v1/oauth2/token", this::paypalToken);
        route("/paypal/", this::paypal);
        route("/clipspay/order", this::clipspay);
        route("/paynicorn/trade/v3/transaction/pay", this::paynicorn);
    }

    /**
     * Serves a path, replacing what served it before (tests may answer differently).
     */
    public void route(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException none) {
            // not served yet
        }
        server.createContext(path, handler);
    }

    public Map<String, JsonNode> orders() {
        return Map.copyOf(orders);
    }

    private JsonNode body(HttpExchange exchange) throws IOException {
        byte[] bytes = exchange.getRequestBody().readAllBytes();
        return bytes.length == 0 ? JSON.createObjectNode() : JSON.readTree(bytes);
    }

    private String newToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    private boolean authorized(HttpExchange exchange, String scheme) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith(scheme + " ")) {
            return false;
        }
        String value = authorization.substring(scheme.length() + 1);
        if ("Basic".equals(scheme)) {
            value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).replaceFirst("^APPAT:", "");
        }
        return tokens.contains(value);
    }

    private void appleSandbox(HttpExchange exchange) throws IOException {
        JsonNode request = body(exchange);
        // Only the password is checked and the receipt data is never read, so even an empty or
        // malformed receipt gets status 0, where Apple answers 21002.
        if (!secrets.getOrDefault("apple.password", "").equals(request.path("password").asText())) {
            reply(exchange, 200, "{\"status\":21004}");
            return;
        }
        reply(exchange, 200, "{\"status\":0,\"environment\":\"Sandbox\",\"receipt\":{\"receipt_type\":\"ProductionSandbox\","
            + "\"in_app\":[]},\"latest_receipt_info\":[],\"pending_renewal_info\":[]}");
    }

    private void huaweiToken(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!form.getOrDefault("client_id", "").equals(secrets.get("huawei.client-id"))
            || !form.getOrDefault("client_secret", "").equals(secrets.get("huawei.client-secret"))) {
            reply(exchange, 401, "{\"error\":1101,\"sub_error\":20152,\"error_description\":\"invalid client\"}");
            return;
        }
        reply(exchange, 200, "{\"access_token\":\"" + newToken() + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
    }

    private void huawei(HttpExchange exchange) throws IOException {
        JsonNode request = body(exchange);
        String path = exchange.getRequestURI().getPath();
        if (!authorized(exchange, "Basic")) {
            reply(exchange, 401, "{\"responseCode\":\"1001\",\"responseMessage\":\"invalid access token\"}");
        } else if (path.endsWith("/tokens/verify")) {
            String data = JSON.createObjectNode().put("purchaseToken", request.path("purchaseToken").asText())
                .put("productId", request.path("productId").asText()).put("purchaseState", -1)
                .put("orderId", "HW" + UUID.randomUUID().toString().substring(0, 8)).toString();
            // dataSignature is empty here, whereas Huawei returns an RSA signature of
            // purchaseTokenData.
            reply(exchange, 200, JSON.createObjectNode().put("responseCode", "0").put("responseMessage", "success")
                .put("purchaseTokenData", data).put("dataSignature", "").put("signatureAlgorithm", "SHA256WithRSA").toString());
        } else if (path.endsWith("/confirm")) {
            reply(exchange, 200, "{\"responseCode\":\"6\",\"responseMessage\":\"the purchase is not paid\"}");
        } else {
            // Any other path under /huawei/applications/ gets this success reply, not only
            // cancelledList, while Huawei answers an unknown route with an error.
            reply(exchange, 200, "{\"responseCode\":\"0\",\"responseMessage\":\"success\",\"cancelledPurchaseList\":\"[]\"}");
        }
    }

    private void airwallexLogin(HttpExchange exchange) throws IOException {
        if (!secrets.getOrDefault("airwallex.client-id", "").equals(exchange.getRequestHeaders().getFirst("x-client-id"))
            || !secrets.getOrDefault("airwallex.api-key", "").equals(exchange.getRequestHeaders().getFirst("x-api-key"))) {
            reply(exchange, 401, "{\"code\":\"credentials_invalid\",\"message\":\"Invalid client id or api key\"}");
            return;
        }
        // The expiry is a fixed date far ahead and the token never lapses here, while Airwallex
        // access tokens are short-lived.
        reply(exchange, 201, "{\"token\":\"" + newToken() + "\",\"expires_at\":\"2099-01-01T00:00:00+0000\"}");
    }

    private void airwallexIntent(HttpExchange exchange) throws IOException {
        JsonNode request = body(exchange);
        if (!authorized(exchange, "Bearer")) {
            reply(exchange, 401, "{\"code\":\"unauthorized\",\"message\":\"Access denied\"}");
            return;
        }
        String id = "int_" + UUID.randomUUID().toString().replace("-", "");
        ObjectNode intent = JSON.createObjectNode().put("id", id).put("request_id", request.path("request_id").asText())
            .put("merchant_order_id", request.path("merchant_order_id").asText()).put("currency", request.path("currency").asText())
            .put("amount", request.path("amount").asDouble()).put("client_secret", UUID.randomUUID().toString())
            .put("status", "REQUIRES_PAYMENT_METHOD");
        orders.put(id, intent);
        reply(exchange, 201, intent.toString());
    }

    private void payerMax(HttpExchange exchange) throws IOException {
        String raw = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonNode request = JSON.readTree(raw);
        if (!verifySha256(raw, exchange.getRequestHeaders().getFirst("sign"), secrets.get("payermax.merchant-public-key"))) {
            reply(exchange, 200, "{\"bizCode\":\"1010\",\"message\":\"sign verification failed\"}");
            return;
        }
        String tradeNo = "TRADE" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ObjectNode data = JSON.createObjectNode().put("tradeNo", tradeNo).put("orderId", request.path("orderId").asText())
            .put("requestUrl", "http://127.0.0.1:" + getPort() + "/payermax/cashier/" + tradeNo).put("status", 0);
        orders.put(tradeNo, data);
        ObjectNode reply = JSON.createObjectNode().put("bizCode", "0000").put("message", "Success");
        reply.set("data", data);
        reply(exchange, 200, reply.toString());
    }

    private void paypalToken(HttpExchange exchange) throws IOException {
        String expected = "Basic " + Base64.getEncoder().encodeToString((secrets.get("paypal.client-id") + ":" + secrets.get("paypal.secret"))
            .getBytes(StandardCharsets.ISO_8859_1));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "{\"error\":\"invalid_client\",\"error_description\":\"Client Authentication failed\"}");
            return;
        }
        reply(exchange, 200, "{\"scope\":\"https://uri.paypal.com/services/payments/payment\",\"access_token\":\"" + newToken()
            + "\",\"token_type\":\"Bearer\",\"app_id\":\"APP-LOCAL\",\"expires_in\":32400,\"nonce\":\"" + UUID.randomUUID() + "\"}");
    }

    private void paypal(HttpExchange exchange) throws IOException {
        JsonNode request = body(exchange);
        String path = exchange.getRequestURI().getPath().substring("/paypal".length());
        if (!authorized(exchange, "Bearer")) {
            reply(exchange, 401, "{\"error\":\"invalid_token\",\"error_description\":\"Token signature verification failed\"}");
        } else if ("/v2/checkout/orders".equals(path) && "POST".equals(exchange.getRequestMethod())) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
            ObjectNode order = JSON.createObjectNode().put("id", id).put("intent", request.path("intent").asText()).put("status", "CREATED");
            // purchase_units are echoed exactly as sent, while PayPal fills in fields of its own,
            // such as the payee.
            order.set("purchase_units", request.path("purchase_units"));
            order.putArray("links").addObject().put("href", "http://127.0.0.1:" + getPort() + "/paypal/checkoutnow?token=" + id)
                .put("rel", "approve").put("method", "GET");
            orders.put(id, order);
            reply(exchange, 201, order.toString());
        } else if (path.matches("/v2/checkout/orders/[^/]+/capture") && orders.containsKey(path.split("/")[4])) {
            reply(exchange, 422, "{\"name\":\"UNPROCESSABLE_ENTITY\",\"details\":[{\"issue\":\"ORDER_NOT_APPROVED\","
                + "\"description\":\"Payer has not yet approved the Order for payment.\"}],\"message\":\"The requested action could not be performed.\"}");
        } else if (path.matches("/v2/checkout/orders/[^/]+") && orders.containsKey(path.substring(path.lastIndexOf('/') + 1))) {
            reply(exchange, 200, orders.get(path.substring(path.lastIndexOf('/') + 1)).toString());
        } else {
            reply(exchange, 404, "{\"name\":\"RESOURCE_NOT_FOUND\",\"message\":\"The specified resource does not exist.\"}");
        }
    }

    private void clipspay(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String key = secrets.getOrDefault("clipspay.md5-secret-key", "");
        Map<String, String> reply = new TreeMap<>();
        if (!clipspaySign(form, key).equals(form.get("signature"))) {
            reply.put("respCode", "E001");
            reply.put("respMsg", "signature error");
        } else {
            String orderNo = "CP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            reply.put("respCode", "P000");
            reply.put("respMsg", "pending");
            reply.put("merchantNo", form.getOrDefault("merchantNo", ""));
            reply.put("orderNo", form.getOrDefault("orderNo", ""));
            reply.put("tradeNo", orderNo);
            reply.put("orderStatus", "PENDING");
            reply.put("payUrl", "http://127.0.0.1:" + getPort() + "/clipspay/pay/" + orderNo);
            orders.put(orderNo, JSON.valueToTree(form));
        }
        reply.put("signature", clipspaySign(reply, key));
        reply(exchange, 200, JSON.writeValueAsString(reply));
    }

    private static String clipspaySign(Map<String, String> values, String key) {
        return StubHttp.md5(new TreeMap<>(values).entrySet().stream()
            .filter(e -> e.getValue() != null && !"sign".equals(e.getKey()) && !"signature".equals(e.getKey()))
            .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&" + key);
    }

    private void paynicorn(HttpExchange exchange) throws IOException {
        JsonNode request = body(exchange);
        String content = request.path("content").asText();
        if (!StubHttp.md5(content + secrets.getOrDefault("paynicorn.merchant-secret", "")).equals(request.path("sign").asText())) {
            reply(exchange, 200, "{\"responseCode\":\"000010\",\"responseMessage\":\"sign error\"}");
            return;
        }
        JsonNode payment = JSON.readTree(Base64.getDecoder().decode(content));
        String txnId = "PN" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ObjectNode result = JSON.createObjectNode().put("code", "000000").put("message", "success").put("txnId", txnId)
            .put("status", "-1").put("webUrl", "http://127.0.0.1:" + getPort() + "/paynicorn/pay/" + txnId);
        orders.put(txnId, payment);
        reply(exchange, 200, JSON.createObjectNode().put("responseCode", "000000")
            .put("content", Base64.getEncoder().encodeToString(result.toString().getBytes(StandardCharsets.UTF_8))).toString());
    }

    private static boolean verifySha256(String content, String sign, String publicKey) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        StubHttp.reply(exchange, status, "application/json", json);
    }
}
