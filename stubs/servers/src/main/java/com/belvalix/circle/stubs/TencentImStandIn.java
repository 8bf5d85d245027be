/*
 * Stand-in for the Tencent IM REST API (POST /v4/...?sdkappid=&identifier=&usersig=&random=&contenttype=json).
 * It checks sdkappid and identifier against its own and the usersig (zlib JSON in IM's base64
 * variant, HMAC-SHA256 with the app key, not expired), else answers ActionStatus FAIL / 70003.
 * State: imported accounts with their profiles and received messages, groups with members, bans,
 * attributes and messages. Accounts are Offline until a client logs in (login(), the device part
 * no server can play) and again after a kick; counts for getappinfo come from that state.
 */
package com.belvalix.circle.stubs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.Inflater;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TencentImStandIn extends HttpStandIn {

    /**
     * An imported account.
     */
    public record Account(String userId, ObjectNode profile, List<JsonNode> inbox, boolean[] online) {
    }

    /**
     * A group and what happened in it.
     */
    public record Group(String groupId, String type, String name, Set<String> members, Map<String, Long> bannedUntil,
                        Map<String, JsonNode> attributes, List<JsonNode> messages) {
    }

    private static class Failure extends RuntimeException {

        private final int code;

        Failure(int code, String info) {
            super(info);
            this.code = code;
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final long sdkAppId;
    private final String key;
    private final String identifier;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(1000);

    public TencentImStandIn(int port, long sdkAppId, String key, String identifier) throws IOException {
        super(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        this.sdkAppId = sdkAppId;
        this.key = key;
        this.identifier = identifier;
        server.createContext("/v4/", this::handle);
    }

    public Account account(String userId) {
        return accounts.get(userId);
    }

    public Group group(String groupId) {
        return groups.get(groupId);
    }

    /**
     * A client logging in with the account.
     */
    public void login(String userId) {
        account(userId).online()[0] = true;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StubHttp.parseForm(exchange.getRequestURI().getRawQuery());
        String api = exchange.getRequestURI().getPath().substring("/v4/".length());
        ObjectNode reply = JSON.createObjectNode().put("ActionStatus", "OK").put("ErrorCode", 0).put("ErrorInfo", "");
        try {
            checkSignature(query);
            JsonNode body = JSON.readTree(exchange.getRequestBody());
            route(api, body == null ? JSON.createObjectNode() : body, reply);
        } catch (Failure failure) {
            reply.removeAll();
            reply.put("ActionStatus", "FAIL").put("ErrorCode", failure.code).put("ErrorInfo", failure.getMessage());
        }
        StubHttp.reply(exchange, 200, "application/json", JSON.writeValueAsBytes(reply));
    }

    private void checkSignature(Map<String, String> query) {
        if (!String.valueOf(sdkAppId).equals(query.get("sdkappid")) || !identifier.equals(query.get("identifier"))
            || !"json".equals(query.get("contenttype"))) {
            throw new Failure(70003, "sdkappid, identifier or contenttype do not match this app");
        }
        try {
            String sig = query.getOrDefault("usersig", "").replace('*', '+').replace('-', '/').replace('_', '=');
            Inflater inflater = new Inflater();
            inflater.setInput(Base64.getDecoder().decode(sig));
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput()) {
                    break;
                }
                plain.write(buffer, 0, n);
            }
            JsonNode doc = JSON.readTree(plain.toByteArray());
            long time = doc.path("TLS.time").asLong();
            long expire = doc.path("TLS.expire").asLong();
            // This content string leaves out TLS.userbuf. The public TLSSigAPIv2 also signs
            // TLS.userbuf when a user buffer is given, so a usersig made with one fails the HMAC
            // check here and gets 70003.
            String content = "TLS.identifier:" + doc.path("TLS.identifier").asText() + "\nTLS.sdkappid:" + doc.path("TLS.sdkappid").asLong()
                + "\nTLS.time:" + time + "\nTLS.expire:" + expire + "\n";
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
            if (!expected.equals(doc.path("TLS.sig").asText()) || !identifier.equals(doc.path("TLS.identifier").asText())
                || doc.path("TLS.sdkappid").asLong() != sdkAppId || time + expire < System.currentTimeMillis() / 1000) {
                throw new Failure(70003, "usersig invalid");
            }
        } catch (Failure failure) {
            throw failure;
        } catch (Exception e) {
            throw new Failure(70003, "usersig invalid: " + e.getMessage());
        }
    }

    private Account imported(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            throw new Failure(70107, "account " + userId + " is not imported");
        }
        return account;
    }

    private Group existing(JsonNode body) {
        Group group = groups.get(body.path("GroupId").asText());
        if (group == null) {
            throw new Failure(10010, "group " + body.path("GroupId").asText() + " does not exist");
        }
        return group;
    }

    private static List<String> texts(JsonNode array) {
        List<String> values = new ArrayList<>();
        array.forEach(value -> values.add(value.asText()));
        return values;
    }

    private void route(String api, JsonNode body, ObjectNode reply) {
        long now = System.currentTimeMillis() / 1000;
        switch (api) {
            case "im_open_login_svc/account_import" -> importAccount(body.path("UserID").asText(), body);
            case "im_open_login_svc/multiaccount_import" -> texts(body.path("Accounts")).forEach(id -> importAccount(id, body));
            case "im_open_login_svc/kick" -> imported(body.path("UserID").asText()).online()[0] = false;
            case "openim/querystate" -> {
                ArrayNode states = reply.putArray("QueryResult");
                ArrayNode errors = reply.putArray("ErrorList");
                for (String id : texts(body.path("To_Account"))) {
                    Account account = accounts.get(id);
                    if (account == null) {
                        errors.addObject().put("To_Account", id).put("ErrorCode", 70107);
                    } else {
                        states.addObject().put("To_Account", id).put("Status", account.online()[0] ? "Online" : "Offline");
                    }
                }
            }
            case "openim/sendmsg" -> {
                if (body.hasNonNull("From_Account")) {
                    imported(body.path("From_Account").asText());
                }
                imported(body.path("To_Account").asText()).inbox().add(body);
                reply.put("MsgTime", now).put("MsgKey", sequence.incrementAndGet() + "_" + body.path("MsgRandom").asText());
            }
            case "openim/batchsendmsg" -> {
                ArrayNode errors = reply.putArray("ErrorList");
                for (String id : texts(body.path("To_Account"))) {
                    if (accounts.containsKey(id)) {
                        accounts.get(id).inbox().add(body);
                    } else {
                        errors.addObject().put("To_Account", id).put("ErrorCode", 70107);
                    }
                }
                reply.put("MsgKey", sequence.incrementAndGet() + "_" + body.path("MsgRandom").asText());
            }
            case "profile/portrait_set" -> {
                ObjectNode profile = imported(body.path("From_Account").asText()).profile();
                body.path("ProfileItem").forEach(item -> profile.set(item.path("Tag").asText(), item.path("Value")));
            }
            case "openconfigsvr/getappinfo" -> appInfo(reply);
            case "group_open_http_svc/create_group" -> {
                String groupId = body.hasNonNull("GroupId") ? body.path("GroupId").asText() : "@TGS#" + sequence.incrementAndGet();
                if (groups.containsKey(groupId)) {
                    throw new Failure(10021, "group id " + groupId + " is used");
                }
                Group group = new Group(groupId, body.path("Type").asText(), body.path("Name").asText(), ConcurrentHashMap.newKeySet(),
                    new ConcurrentHashMap<>(), new ConcurrentHashMap<>(), new CopyOnWriteArrayList<>());
                if (body.hasNonNull("Owner_Account")) {
                    group.members().add(imported(body.path("Owner_Account").asText()).userId());
                }
                groups.put(groupId, group);
                reply.put("GroupId", groupId);
            }
            case "group_open_http_svc/destroy_group" -> groups.remove(existing(body).groupId());
            case "group_open_http_svc/modify_group_attr" -> {
                Group group = existing(body);
                body.path("GroupAttr").forEach(attr -> group.attributes().put(attr.path("key").asText(), attr.path("value")));
            }
            case "group_open_http_svc/send_group_msg" -> {
                Group group = existing(body);
                group.messages().add(body);
                reply.put("MsgTime", now).put("MsgSeq", group.messages().size());
            }
            case "group_open_http_svc/get_online_member_num" -> reply.put("OnlineMemberNum",
                existing(body).members().stream().filter(id -> accounts.get(id).online()[0]).count());
            case "group_open_http_svc/ban_group_member" -> {
                Group group = existing(body);
                for (String id : texts(body.path("Members_Account"))) {
                    group.bannedUntil().put(id, now + body.path("Duration").asLong());
                }
            }
            case "group_open_http_svc/unban_group_member" -> texts(body.path("Members_Account")).forEach(existing(body).bannedUntil()::remove);
            case "group_open_http_svc/add_group_member" -> {
                Group group = existing(body);
                ArrayNode results = reply.putArray("MemberList");
                body.path("MemberList").forEach(member -> {
                    String id = member.path("Member_Account").asText();
                    int result = !accounts.containsKey(id) ? 0 : group.members().add(id) ? 1 : 2;
                    results.addObject().put("Member_Account", id).put("Result", result);
                });
            }
            case "group_open_http_svc/delete_group_member" -> texts(body.path("MemberToDel_Account")).forEach(existing(body).members()::remove);
            default -> throw new Failure(60002, "API " + api + " is not supported by the stand-in");
        }
    }

    private void importAccount(String userId, JsonNode body) {
        if (userId.isBlank()) {
            throw new Failure(70169, "UserID required");
        }
        accounts.computeIfAbsent(userId, id -> new Account(id, JSON.createObjectNode(), new CopyOnWriteArrayList<>(), new boolean[1]));
        if (body.hasNonNull("Nick")) {
            accounts.get(userId).profile().set("Tag_Profile_IM_Nick", body.get("Nick"));
        }
        if (body.hasNonNull("FaceUrl")) {
            accounts.get(userId).profile().set("Tag_Profile_IM_Image", body.get("FaceUrl"));
        }
    }

    /**
     * Only today's entry carries counts, which come from the current in-memory state. The 29
     * earlier days are always "0", unlike the public getappinfo, which reports each past day's own
     * figures.
     */
    private void appInfo(ObjectNode reply) {
        ArrayNode days = reply.putArray("Result");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 30; i++) {
            boolean isToday = i == 0;
            days.addObject().put("Date", today.minusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE))
                .put("RegistUserNumTotal", String.valueOf(isToday ? accounts.size() : 0))
                .put("ActiveUserNum", String.valueOf(isToday ? accounts.values().stream().filter(a -> a.online()[0]).count() : 0))
                .put("C2CSendMsgCount", String.valueOf(isToday ? accounts.values().stream().mapToInt(a -> a.inbox().size()).sum() : 0))
                .put("GroupAllGroupNum", String.valueOf(isToday ? groups.size() : 0));
        }
    }
}
