/*
 * Stand-in for Aliyun OSS (the calls aliyun-sdk-oss 3.x makes for an IP endpoint, path style
 * /{bucket}/{key}): PUT stores the object in memory, GET serves it, DELETE removes it, and POST
 * ?x-oss-process runs "image/resize,[m_lfit,]w_N,h_N|sys/saveas,o_<b64 key>,b_<b64 bucket>" for
 * real with javax.imageio, keeping the aspect ratio inside the box. Any bucket is accepted and
 * signatures are not checked; other processing on GET is ignored. Errors are OSS XML errors.
 */
package com.belvalix.circle.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class OssStandIn extends HttpStandIn {

    /**
     * A stored object.
     */
    public record StoredObject(byte[] content, String contentType, String etag) {
    }

    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    public OssStandIn(int port) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        server.createContext("/", this::handle);
    }

    public StoredObject get(String bucket, String key) {
        return objects.get(bucket + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(1);
        int slash = path.indexOf('/');
        // A bare /{bucket}/ path gets 400 here, whereas real OSS answers it by listing the
        // bucket's objects.
        if (slash <= 0 || slash == path.length() - 1) {
            error(exchange, 400, "InvalidArgument", "Path style /{bucket}/{key} expected");
            return;
        }
        String bucket = path.substring(0, slash);
        byte[] body = exchange.getRequestBody().readAllBytes();
        switch (exchange.getRequestMethod()) {
            case "PUT" -> {
                StoredObject stored = store(path, body, exchange.getRequestHeaders().getFirst("Content-Type"));
                exchange.getResponseHeaders().set("ETag", "\"" + stored.etag() + "\"");
                reply(exchange, 200, null, new byte[0]);
            }
            case "GET" -> {
                StoredObject stored = objects.get(path);
                if (stored == null) {
                    error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
                    return;
                }
                exchange.getResponseHeaders().set("ETag", "\"" + stored.etag() + "\"");
                reply(exchange, 200, stored.contentType(), stored.content());
            }
            case "DELETE" -> {
                objects.remove(path);
                reply(exchange, 204, null, new byte[0]);
            }
            case "POST" -> process(exchange, bucket, path,
                StubHttp.parseForm(new String(body, StandardCharsets.UTF_8)).get("x-oss-process"));
            // HEAD gets this 405 like any other method here, while real OSS answers HEAD with the
            // object's metadata.
            default -> error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.");
        }
    }

    private StoredObject store(String path, byte[] content, String contentType) {
        try {
            String etag = HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(content));
            StoredObject stored = new StoredObject(content, contentType == null ? "application/octet-stream" : contentType, etag);
            objects.put(path, stored);
            return stored;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void process(HttpExchange exchange, String bucket, String path, String style) throws IOException {
        StoredObject source = objects.get(path);
        if (source == null) {
            error(exchange, 404, "NoSuchKey", "The specified key does not exist.");
            return;
        }
        if (style == null || !style.startsWith("image/resize,") || !style.contains("|sys/saveas,")) {
            error(exchange, 400, "InvalidArgument", "Only image/resize with sys/saveas is supported: " + style);
            return;
        }
        int width = 0;
        int height = 0;
        String targetKey = path.substring(bucket.length() + 1);
        String targetBucket = bucket;
        // Only w_, h_, o_ and b_ are read, so m_fill, m_pad, m_fixed and other modes all act as
        // lfit here, unlike OSS, which applies each mode.
        for (String part : style.replace("|", ",").split(",")) {
            if (part.startsWith("w_")) {
                width = Integer.parseInt(part.substring(2));
            } else if (part.startsWith("h_")) {
                height = Integer.parseInt(part.substring(2));
            } else if (part.startsWith("o_")) {
                targetKey = new String(Base64.getDecoder().decode(part.substring(2)), StandardCharsets.UTF_8);
            } else if (part.startsWith("b_")) {
                targetBucket = new String(Base64.getDecoder().decode(part.substring(2)), StandardCharsets.UTF_8);
            }
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(source.content()));
        if (image == null || (width <= 0 && height <= 0)) {
            error(exchange, 400, "InvalidArgument", "The source is no image or the size is missing");
            return;
        }
        // Nothing caps the scale at 1, so a box larger than the source enlarges it, while OSS
        // leaves a smaller image at its size by default. For example, 100x50 with w_400 gives a
        // scale of 4 and a 400x200 image here.
        double scale = Math.min(width > 0 ? (double) width / image.getWidth() : Double.MAX_VALUE,
            height > 0 ? (double) height / image.getHeight() : Double.MAX_VALUE);
        BufferedImage resized = new BufferedImage(Math.max(1, (int) Math.round(image.getWidth() * scale)),
            Math.max(1, (int) Math.round(image.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = resized.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(image, 0, 0, resized.getWidth(), resized.getHeight(), null);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The result is always PNG, whatever the source format, while OSS keeps the source format
        // unless a format is asked for.
        ImageIO.write(resized, "png", out);
        store(targetBucket + "/" + targetKey, out.toByteArray(), "image/png");
        reply(exchange, 200, "application/json", ("{\"bucket\":\"" + targetBucket + "\",\"fileSize\":" + out.size()
            + ",\"object\":\"" + targetKey + "\",\"status\":\"OK\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String requestId = UUID.randomUUID().toString();
        reply(exchange, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
            + "</Code><Message>" + message + "</Message><RequestId>" + requestId + "</RequestId><HostId>127.0.0.1</HostId></Error>")
            .getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        StubHttp.reply(exchange, status, contentType, body);
    }
}
