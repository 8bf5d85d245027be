/*
 * Stand-in for Tencent Cloud over HTTPS (the SDKs insist on https; see StubTls):
 * - CLS upload, POST /structuredlog?topic_id=T: the LZ4 block of a protobuf LogGroupList, decoded
 *   with the CLS SDK's own classes; every log is kept under its topic.
 * - API 3.0, POST / keyed on X-TC-Action, replies wrapped in {"Response":{...,"RequestId"}}:
 *   SearchLog finds the kept logs of TopicId (or Topics) whose time lies in [From, To] (ms; times
 *   under 10^11 are taken as seconds) and that contain every word of Query ("" or "*" matches all;
 *   a word key:value needs that field to contain value, any other word any field value);
 *   an unknown topic is ResourceNotFound.TopicNotExist.
 *   ImageModeration fetches FileUrl and judges the picture by this rule: mean brightness under 40
 *   is Block, red clearly above green and blue (r > 1.5 max(g, b)) is Review, anything else Pass;
 *   an URL that is no readable image is InvalidParameterValue.UrlIllegal.
 *   TRTC RemoveUser, SetUserBlocked and DismissRoomByStrRoomId work on the rooms users entered
 *   (enterRoom(), the client part no server can play): a room or user not there is
 *   FailedOperation.RoomNotExist / FailedOperation.UserNotExist.
 *   Other actions get their own handler through addAction, else InvalidAction.
 * Signatures are not checked.
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencentcloudapi.cls.producer.common.Logs;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import javax.imageio.ImageIO;
import net.jpountz.lz4.LZ4Factory;

public class TencentCloudStandIn extends HttpStandIn {

    /**
     * A kept log line.
     */
    public record StoredLog(String topicId, long time, String source, String fileName, Map<String, String> contents) {
    }

    /**
     * An API error a handler throws: Code and Message of the reply.
     */
    public static class ApiError extends RuntimeException {

        private final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, List<StoredLog>> logs = new ConcurrentHashMap<>();
    private final List<String> moderatedUrls = new CopyOnWriteArrayList<>();
    private final Map<String, BiFunction<JsonNode, ObjectNode, ObjectNode>> actions = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Boolean>> rooms = new ConcurrentHashMap<>();

    public TencentCloudStandIn(int port) throws Exception {
        super(HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(StubTls.serverContext()));
        server.createContext("/structuredlog", this::upload);
        server.createContext("/", this::api);
        addAction("SearchLog", this::searchLog);
        addAction("ImageModeration", this::imageModeration);
        addAction("RemoveUser", (request, response) -> {
            Map<String, Boolean> room = room(request);
            request.path("UserIds").forEach(user -> room.remove(user.asText()));
            return response;
        });
        addAction("SetUserBlocked", (request, response) -> {
            Map<String, Boolean> room = room(request);
            if (!room.containsKey(request.path("UserId").asText())) {
                throw new ApiError("FailedOperation.UserNotExist", "user not in the room");
            }
            room.put(request.path("UserId").asText(), request.path("IsMute").asInt() == 1);
            return response;
        });
        addAction("DismissRoomByStrRoomId", (request, response) -> {
            room(request);
            rooms.remove(request.path("SdkAppId").asText() + "/" + request.path("RoomId").asText());
            return response;
        });
    }

    /**
     * A client entering a TRTC room.
     */
    public void enterRoom(long sdkAppId, String roomId, String userId) {
        rooms.computeIfAbsent(sdkAppId + "/" + roomId, k -> new ConcurrentHashMap<>()).put(userId, false);
    }

    /**
     * The users in a room and whether each is muted, or null when there is no such room.
     */
    public Map<String, Boolean> room(long sdkAppId, String roomId) {
        return rooms.get(sdkAppId + "/" + roomId);
    }

    private Map<String, Boolean> room(JsonNode request) {
        Map<String, Boolean> room = rooms.get(request.path("SdkAppId").asText() + "/" + request.path("RoomId").asText());
        if (room == null) {
            throw new ApiError("FailedOperation.RoomNotExist", "room does not exist");
        }
        return room;
    }

    /**
     * Serves another action: the handler gets the request body and an empty reply to fill.
     */
    public void addAction(String action, BiFunction<JsonNode, ObjectNode, ObjectNode> handler) {
        actions.put(action, handler);
    }

    public List<StoredLog> logs(String topicId) {
        return List.copyOf(logs.getOrDefault(topicId, List.of()));
    }

    public List<String> moderatedUrls() {
        return List.copyOf(moderatedUrls);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String topicId = StubHttp.parseForm(exchange.getRequestURI().getRawQuery()).get("topic_id");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (topicId == null || topicId.isBlank()) {
            StubHttp.reply(exchange, 400, "application/json", "{\"errorcode\":\"InvalidParam\",\"errormessage\":\"topic_id required\"}");
            return;
        }
        if ("lz4".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("x-cls-compress-type"))) {
            byte[] plain = new byte[Math.max(1 << 20, body.length * 255)];
            int length = LZ4Factory.fastestInstance().safeDecompressor().decompress(body, 0, body.length, plain, 0, plain.length);
            body = java.util.Arrays.copyOf(plain, length);
        }
        for (Logs.LogGroup group : Logs.LogGroupList.parseFrom(body).getLogGroupListList()) {
            for (Logs.Log log : group.getLogsList()) {
                Map<String, String> contents = new LinkedHashMap<>();
                log.getContentsList().forEach(content -> contents.put(content.getKey(), content.getValue()));
                logs.computeIfAbsent(topicId, k -> new CopyOnWriteArrayList<>())
                    .add(new StoredLog(topicId, log.getTime(), group.getSource(), group.getFilename(), contents));
            }
        }
        exchange.getResponseHeaders().set("X-Cls-Requestid", UUID.randomUUID().toString());
        StubHttp.reply(exchange, 200, null, new byte[0]);
    }

    private void api(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("X-TC-Action");
        ObjectNode response = JSON.createObjectNode();
        try {
            JsonNode request = JSON.readTree(exchange.getRequestBody());
            BiFunction<JsonNode, ObjectNode, ObjectNode> handler = action == null ? null : actions.get(action);
            if (handler == null) {
                throw new ApiError("InvalidAction", "The action " + action + " is not supported by the stand-in.");
            }
            handler.apply(request, response);
        } catch (ApiError e) {
            response.removeAll();
            response.putObject("Error").put("Code", e.code).put("Message", e.getMessage());
        }
        response.put("RequestId", UUID.randomUUID().toString());
        ObjectNode wrapped = JSON.createObjectNode();
        wrapped.set("Response", response);
        StubHttp.reply(exchange, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(wrapped));
    }

    private ObjectNode searchLog(JsonNode request, ObjectNode response) {
        List<String> topics = new ArrayList<>();
        if (request.hasNonNull("TopicId")) {
            topics.add(request.get("TopicId").asText());
        }
        request.path("Topics").forEach(topic -> topics.add(topic.path("TopicId").asText()));
        if (topics.isEmpty()) {
            throw new ApiError("MissingParameter", "TopicId or Topics required.");
        }
        long from = request.path("From").asLong();
        long to = request.path("To").asLong();
        if (from > to) {
            throw new ApiError("InvalidParameter", "From is later than To.");
        }
        List<String> words = List.of(request.path("Query").asText("").trim().split("\\s+"));
        List<StoredLog> found = new ArrayList<>();
        for (String topic : topics) {
            if (!logs.containsKey(topic)) {
                throw new ApiError("ResourceNotFound.TopicNotExist", "topic " + topic + " does not exist.");
            }
            logs.get(topic).stream()
                .filter(log -> millis(log.time()) >= from && millis(log.time()) <= to)
                .filter(log -> words.stream().allMatch(word -> matches(log, word)))
                .forEach(found::add);
        }
        Comparator<StoredLog> byTime = Comparator.comparingLong(StoredLog::time);
        found.sort("desc".equalsIgnoreCase(request.path("Sort").asText()) ? byTime.reversed() : byTime);
        int limit = request.path("Limit").asInt(100);
        ArrayNode results = response.put("Context", "").put("ListOver", found.size() <= limit).put("Analysis", false)
            .putArray("Results");
        for (StoredLog log : found.subList(0, Math.min(limit, found.size()))) {
            results.addObject().put("Time", millis(log.time())).put("TopicId", log.topicId()).put("TopicName", log.topicId())
                .put("Source", log.source()).put("FileName", log.fileName()).put("PkgId", "").put("PkgLogId", "")
                .put("LogJson", JSON.valueToTree(log.contents()).toString()).put("HostName", "").put("RawLog", "")
                .put("IndexStatus", "");
        }
        response.putArray("ColNames");
        response.putArray("AnalysisResults");
        response.putArray("AnalysisRecords");
        response.putArray("Columns");
        response.put("SamplingRate", 1.0);
        return response;
    }

    private static long millis(long time) {
        return time < 100_000_000_000L ? time * 1000 : time;
    }

    private static boolean matches(StoredLog log, String word) {
        if (word.isEmpty() || "*".equals(word)) {
            return true;
        }
        int colon = word.indexOf(':');
        if (colon > 0) {
            String value = log.contents().get(word.substring(0, colon));
            return value != null && value.contains(word.substring(colon + 1));
        }
        return log.contents().values().stream().anyMatch(value -> value.contains(word));
    }

    /**
     * Only FileUrl is read. The FileContent field, which the public ImageModeration API accepts as
     * base64 picture data in place of a URL, is ignored here. A request that carries only
     * FileContent therefore records an empty URL and gets InvalidParameterValue.UrlIllegal.
     */
    private ObjectNode imageModeration(JsonNode request, ObjectNode response) {
        String url = request.path("FileUrl").asText();
        moderatedUrls.add(url);
        BufferedImage image;
        try {
            image = ImageIO.read(new URL(url));
        } catch (IOException | IllegalArgumentException e) {
            image = null;
        }
        if (image == null) {
            throw new ApiError("InvalidParameterValue.UrlIllegal", "The image at " + url + " cannot be read.");
        }
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                red += (rgb >> 16) & 0xFF;
                green += (rgb >> 8) & 0xFF;
                blue += rgb & 0xFF;
            }
        }
        double pixels = (double) image.getWidth() * image.getHeight();
        double r = red / pixels;
        double g = green / pixels;
        double b = blue / pixels;
        String suggestion = (r + g + b) / 3 < 40 ? "Block" : r > 1.5 * Math.max(g, b) ? "Review" : "Pass";
        String subLabel = switch (suggestion) {
            case "Block" -> "DarkImage";
            case "Review" -> "RedImage";
            default -> "";
        };
        String label = "Pass".equals(suggestion) ? "Normal" : "Custom";
        int score = "Pass".equals(suggestion) ? 0 : 90;
        response.put("Suggestion", suggestion).put("Label", label).put("SubLabel", subLabel).put("Score", score);
        response.putArray("LabelResults").addObject().put("Scene", label).put("Suggestion", suggestion).put("Label", label)
            .put("SubLabel", subLabel).put("Score", score).putArray("Details");
        response.putArray("ObjectResults");
        response.putArray("OcrResults");
        response.putArray("LibResults");
        return response.put("DataId", request.path("DataId").asText("")).put("BizType", request.path("BizType").asText(""));
    }
}
