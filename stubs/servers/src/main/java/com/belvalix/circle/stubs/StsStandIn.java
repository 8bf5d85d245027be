/*
 * Stand-in for Aliyun STS AssumeRole over HTTPS (the SDK insists on https; see StubTls). It issues
 * new temporary credentials for the requested DurationSeconds (900 to 43200, as STS allows) and
 * keeps them; a missing AccessKeyId or RoleArn, a RoleArn not of the form acs:ram::<id>:role/<name>
 * or a duration out of range gets the STS error JSON with status 400. Signatures are not checked.
 */
package com.belvalix.circle.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StsStandIn extends HttpStandIn {

    /**
     * Credentials handed out.
     */
    public record Issued(String accessKeyId, String roleArn, Instant expiration) {
    }

    private final List<Issued> issued = new CopyOnWriteArrayList<>();
    public StsStandIn(int port) throws Exception {
        super(HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(StubTls.serverContext()));
        server.createContext("/", this::handle);
    }

    public List<Issued> issued() {
        return List.copyOf(issued);
    }

    /**
     * Parameters other than those read below, such as Policy, are ignored, so the credentials are
     * never narrowed the way STS narrows them.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubHttp.parseForm(exchange.getRequestURI().getRawQuery());
        params.putAll(StubHttp.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String requestId = UUID.randomUUID().toString();
        String roleArn = params.getOrDefault("RoleArn", "");
        long duration = Long.parseLong(params.getOrDefault("DurationSeconds", "3600"));
        if (!"AssumeRole".equals(params.get("Action"))) {
            error(exchange, requestId, "InvalidAction.NotFound", "Specified api is not found, please check your url and method.");
        } else if (params.getOrDefault("AccessKeyId", "").isBlank()) {
            error(exchange, requestId, "MissingAccessKeyId", "AccessKeyId is mandatory for this action.");
        } else if (roleArn.isBlank()) {
            error(exchange, requestId, "MissingRoleArn", "RoleArn is mandatory for this action.");
        } else if (!roleArn.matches("acs:ram::\\d+:role/[\\w.-]+")) {
            error(exchange, requestId, "InvalidParameter.RoleArn", "The parameter RoleArn is wrongly formed.");
        } else if (duration < 900 || duration > 43200) {
            error(exchange, requestId, "InvalidParameter.DurationSeconds",
                "The Min/Max value of DurationSeconds is 15min/12hr.");
        } else {
            Issued credentials = new Issued("STS." + UUID.randomUUID().toString().replace("-", ""), roleArn,
                Instant.now().plusSeconds(duration).truncatedTo(ChronoUnit.SECONDS));
            issued.add(credentials);
            String role = roleArn.substring(roleArn.lastIndexOf('/') + 1);
            StubHttp.reply(exchange, 200, "application/json", "{\"RequestId\":\"" + requestId + "\",\"AssumedRoleUser\":{\"Arn\":\""
                + roleArn.replace(":role/", ":assumed-role/") + "/" + params.getOrDefault("RoleSessionName", "") + "\",\"AssumedRoleId\":\""
                + Math.abs(role.hashCode()) + ":" + params.getOrDefault("RoleSessionName", "") + "\"},\"Credentials\":{\"AccessKeyId\":\""
                + credentials.accessKeyId() + "\",\"AccessKeySecret\":\"" + UUID.randomUUID() + "\",\"SecurityToken\":\""
                + UUID.randomUUID() + UUID.randomUUID() + "\",\"Expiration\":\"" + credentials.expiration() + "\"}}");
        }
    }

    private void error(HttpExchange exchange, String requestId, String code, String message) throws IOException {
        StubHttp.reply(exchange, 400, "application/json", "{\"RequestId\":\"" + requestId
            + "\",\"HostId\":\"127.0.0.1\",\"Code\":\"" + code + "\",\"Message\":\"" + message + "\"}");
    }
}
