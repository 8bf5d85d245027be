/*
 * Starts local test servers for the Tencent IM, Tencent Cloud and Agora APIs on free ports and
 * points the instant-message properties at them. The tests then call the component's beans and
 * check both the replies and the state each server recorded. Five IM accounts are imported once
 * before all tests. Later tests send to those accounts and read their inboxes, profiles and group
 * state back from the IM server object. The tests share this server state, so the groups, rooms
 * and latest inbox messages each test reads depend on what the other tests leave behind.
 */
package com.belvalix.circle.msgdemo;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.instant.msg.InstantMessageProperties;
import com.belvalix.circle.component.instant.msg.agora.AgoraAuthentication;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.AgoraApi;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.AgoraApiUtils;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.param.KickingRuleParam;
import com.belvalix.circle.component.instant.msg.tencet.notice.newsletter.NewsletterResult;
import com.belvalix.circle.component.instant.msg.tencet.notice.newsletter.NewsletterService;
import com.belvalix.circle.component.instant.msg.tencet.notice.official.DefaultOfficialServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.notice.official.NoticeExtParam;
import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImAccountManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImMessageManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupAvManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.operation.ImOperationManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.profile.ImProfileManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.trtc.TencentTrtcService;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImAccountManagerServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupAttrServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupMemberServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl.ImGroupMessageServiceImpl;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.GroupType;
import com.belvalix.circle.component.instant.msg.tencet.service.param.BaseProfile;
import com.belvalix.circle.component.instant.msg.tencet.service.param.IMGenderEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImAccountImportParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.MessageBody;
import com.belvalix.circle.component.instant.msg.tencet.service.result.OnlineStatusResult;
import com.belvalix.circle.component.instant.msg.tencet.service.result.OperationResult;
import com.belvalix.circle.component.instant.msg.tencet.service.result.Result;
import com.belvalix.circle.stubs.AgoraStandIn;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.stubs.StubTls;
import com.belvalix.circle.stubs.TencentCloudStandIn;
import com.belvalix.circle.stubs.TencentImStandIn;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;
import com.fasterxml.jackson.databind.JsonNode;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * M1-M10 through the registered beans against the Tencent IM, Tencent Cloud (TRTC) and Agora
 * stand-ins.
 */
@SpringBootTest
class InstantMessageComponentTest {

    /**
     * App ids the servers are started with and that the properties repeat, so signatures and
     * tokens are checked against the same values.
     */
    static final long IM_APP = 1400000001L;
    static final long TRTC_APP = 1400000002L;
    static final String AGORA_APP = "970ca35de60c44645bbae8a215061b33";
    /**
     * Static because they are started from the static property source, before the context exists.
     */
    static TencentImStandIn im;
    static TencentCloudStandIn tencent;
    static AgoraStandIn agora;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        StubTls.trustInThisJvm();
        // Each server gets its own free port and the credentials that the properties below repeat;
        // start() returns the server, so it is assigned in one step.
        im = new TencentImStandIn(StubServers.freePort(0), IM_APP, "im-secret-key", "administrator").start();
        tencent = new TencentCloudStandIn(StubServers.freePort(0)).start();
        agora = new AgoraStandIn(StubServers.freePort(0), AGORA_APP, "customer-key", "customer-secret").start();
        String prefix = "red-circle.instant-message.";
        registry.add(prefix + "tencet-im.app-id", () -> IM_APP);
        registry.add(prefix + "tencet-im.key", () -> "im-secret-key");
        registry.add(prefix + "tencet-im.identifier", () -> "administrator");
        registry.add(prefix + "tencet-im.base-endpoint", () -> "http://127.0.0.1:" + im.getPort());
        registry.add(prefix + "tencet-im.notice-account", () -> "notice");
        registry.add(prefix + "tencet-im.newsletter-account", () -> "newsletter");
        registry.add(prefix + "tencet-trtc.secret-id", () -> "AKID-test");
        registry.add(prefix + "tencet-trtc.secret-key", () -> "secret");
        registry.add(prefix + "tencet-trtc.endpoint", () -> "127.0.0.1:" + tencent.getPort());
        registry.add(prefix + "tencet-trtc.sdk-app-id", () -> TRTC_APP);
        registry.add(prefix + "agora.app-id", () -> AGORA_APP);
        registry.add(prefix + "agora.app-certificate", () -> "5cfd2fd1755d40ecb72977518be15d3b");
        registry.add(prefix + "agora.token-expire-second", () -> 3600);
        registry.add(prefix + "agora.privilege-expire-second", () -> 3600);
        registry.add(prefix + "agora.base-endpoint", () -> "http://127.0.0.1:" + agora.getPort());
        registry.add(prefix + "agora.api-key", () -> "customer-key");
        registry.add(prefix + "agora.api-secret", () -> "customer-secret");
    }

    @Autowired
    ImAccountManagerService accounts;
    @Autowired
    ImMessageManagerService messages;
    @Autowired
    NewsletterService newsletters;
    @Autowired
    DefaultOfficialServiceImpl notices;
    @Autowired
    ImProfileManagerService profiles;
    @Autowired
    ImGroupManagerService groups;
    @Autowired
    ImGroupMemberServiceImpl members;
    @Autowired
    ImGroupAttrServiceImpl groupAttrs;
    @Autowired
    ImGroupMessageServiceImpl groupMessages;
    @Autowired
    ImGroupAvManagerService groupAv;
    @Autowired
    ImOperationManagerService operations;
    @Autowired
    TencentTrtcService trtc;
    @Autowired
    AgoraAuthentication agoraAuthentication;
    @Autowired
    AgoraApi agoraApi;
    @Autowired
    InstantMessageProperties properties;

    /**
     * Polls every 100 ms for up to 50 tries, about 5 s, then asserts once more; used for calls
     * whose effect is not visible at once.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    @BeforeAll
    static void importAccounts(@Autowired ImAccountManagerService accounts) throws Exception {
        for (String id : List.of("1", "2", "3", "notice", "newsletter")) {
            CompletableFuture<String> done = new CompletableFuture<>();
            // Both callbacks complete the same future, so only the "OK" check below tells success
            // from failure; each import must answer within 5 s.
            accounts.accountImportAsync(ImAccountImportParam.builder().userId(id).nick("n" + id).build(), done::complete,
                done::complete);
            assertTrue(done.get(5, TimeUnit.SECONDS).contains("\"OK\""));
        }
    }

    static JsonNode lastMessage(String userId) {
        // Returns the newest message; fails with an index error when the inbox is empty.
        List<JsonNode> inbox = im.account(userId).inbox();
        return inbox.get(inbox.size() - 1);
    }

    @Test
    void accountsImportStatusKickAndUserSig() throws Exception {
        // The signature for account 1 is only checked for length here; the wrong-key test covers
        // refusal.
        assertTrue(accounts.genUserSig(1L).length() > 50);
        assertEquals("n1", im.account("1").profile().path("Tag_Profile_IM_Nick").asText());
        // Account 404 was never imported, so it lands in the error list while 1 is reported
        // Offline.
        OnlineStatusResult offline = accounts.onlineStatus(List.of("1", "404"));
        assertEquals("Offline", offline.getQueryResult().get(0).getStatus());
        assertEquals("404", offline.getErrorList().get(0).getToAccount());
        im.login("1");
        assertEquals("Online", accounts.onlineStatus(List.of("1")).getQueryResult().get(0).getStatus());
        // The status is polled after the kick rather than read once.
        accounts.kick(1L);
        await(() -> "Offline".equals(accounts.onlineStatus(List.of("1")).getQueryResult().get(0).getStatus()));
    }

    @Test
    void wrongUserSigAndFailRepliesAreReported() {
        // Copies the shared properties through a JSON round trip, so changing the key does not
        // touch the bean the other tests use; the server then refuses the signature with 70003.
        ImTencetProperties wrongKey = JacksonUtils.readValue(JacksonUtils.toJson(properties.getTencetIm()), ImTencetProperties.class);
        wrongKey.setKey("not-the-key");
        OnlineStatusResult refused = new ImAccountManagerServiceImpl(wrongKey).onlineStatus(List.of("1"));
        assertEquals("FAIL", refused.getActionStatus());
        assertEquals(70003, refused.getErrorCode());

        // Sending to an account that does not exist yields a FAIL reply carrying 70107 rather than
        // an exception.
        String unknown = messages.sendMessageText("1", "999", "hi").block();
        assertTrue(unknown.contains("\"FAIL\"") && unknown.contains("70107"), unknown);

        // An import that gets no reply at all reaches the fail callback.
        ImTencetProperties down = JacksonUtils.readValue(JacksonUtils.toJson(properties.getTencetIm()), ImTencetProperties.class);
        // A newly found free port with nothing listening, so the call gets no reply.
        down.setBaseEndpoint("http://127.0.0.1:" + StubServers.freePort(0));
        CompletableFuture<String> failed = new CompletableFuture<>();
        // The success callback fails the future, so any reply would make get() throw; the fail
        // callback completes it normally.
        new ImAccountManagerServiceImpl(down).accountImportAsync(ImAccountImportParam.builder().userId("9").build(),
            ok -> failed.completeExceptionally(new AssertionError(ok)), failed::complete);
        assertDoesNotThrow(() -> failed.get(10, TimeUnit.SECONDS));
        // A reply without a status is a failure.
        assertFalse(AgoraApiUtils.isSuccess("{\"message\":\"Invalid authentication credentials\"}"));
    }

    @Test
    void oneToOneBatchNewsletterAndOfficialMessages() throws Exception {
        // Each send is checked in the recipient's inbox on the IM server: sender, element type and
        // text.
        assertTrue(messages.sendMessageText(1L, 2L, "hi").block().contains("\"OK\""));
        JsonNode text = lastMessage("2");
        assertEquals("1", text.path("From_Account").asText());
        assertEquals("TIMTextElem", text.path("MsgBody").get(0).path("MsgType").asText());
        assertEquals("hi", text.path("MsgBody").get(0).path("MsgContent").path("Text").asText());

        // The batch sends a custom element to each listed account; only account 3's inbox is
        // inspected.
        assertTrue(messages.sendCustomizeBatch(List.of("2", "3"), "gift", Map.of("n", 1)).block().contains("\"OK\""));
        assertEquals("TIMCustomElem", lastMessage("3").path("MsgBody").get(0).path("MsgType").asText());

        // The newsletter is awaited by its sender, the newsletter account set in the properties,
        // and then its text is parsed as JSON with event and data keys.
        newsletters.send(3L, NewsletterResult.of("LEVEL_UP", Map.of("level", 5)));
        await(() -> "newsletter".equals(lastMessage("3").path("From_Account").asText()));
        assertEquals(Map.of("event", "LEVEL_UP", "data", Map.of("level", 5)),
            JacksonUtils.readValue(lastMessage("3").path("MsgBody").get(0).path("MsgContent").path("Text").asText(), Map.class));

        // The notice becomes a custom element whose Desc is the title and whose Data is JSON
        // holding the content and a numeric id.
        notices.send(2L, NoticeExtParam.builder().title("Welcome").content("Hello").noticeType("SYSTEM").build());
        await(() -> "Welcome".equals(lastMessage("2").path("MsgBody").get(0).path("MsgContent").path("Desc").asText()));
        JsonNode custom = lastMessage("2").path("MsgBody").get(0).path("MsgContent");
        assertEquals("Welcome", custom.path("Desc").asText());
        Map<?, ?> data = JacksonUtils.readValue(custom.path("Data").asText(), Map.class);
        assertEquals("Hello", data.get("content"));
        assertTrue(data.get("id").toString().matches("\\d+"));
    }

    @Test
    void profileIsSet() throws Exception {
        // The profile write is awaited through the gender, and then the nickname is read from the
        // same profile.
        profiles.portraitSet(BaseProfile.builder().account("3").nickname("Nora").gender(IMGenderEnum.Gender_Type_Female).build());
        await(() -> "Gender_Type_Female".equals(im.account("3").profile().path("Tag_Profile_IM_Gender").asText()));
        assertEquals("Nora", im.account("3").profile().path("Tag_Profile_IM_Nick").asText());
    }

    @Test
    void groupsMembersAttributesMessagesAndStatistics() {
        assertTrue(groups.createGroup(1L, GroupType.AVChatRoom, "room-1").block().contains("\"OK\""));
        // Account 2 is passed twice and owner 1 not at all; the reply must contain "Result":1, and
        // the group's members must be exactly 1, 2 and 3.
        assertTrue(members.addGroupMember("room-1", List.of(2L, 3L, 2L)).block().contains("\"Result\":1"));
        assertEquals(java.util.Set.of("1", "2", "3"), im.group("room-1").members());
        // Banned for 60 seconds with a reason; unbanning removes the account from the server's ban
        // map.
        members.banGroupMember("room-1", 3L, 60, "spam").block();
        assertTrue(im.group("room-1").bannedUntil().containsKey("3"));
        members.unBanGroupMember("room-1", 3L).block();
        assertFalse(im.group("room-1").bannedUntil().containsKey("3"));
        groupAttrs.updateGroupAttr("room-1", List.of(ImmutableKeyValuePair.of("topic", "music"))).block();
        assertEquals("music", im.group("room-1").attributes().get("topic").asText());

        // The element list is created by addMsgBody after build(); group messages get sequence
        // numbers 1 and then 2, in order.
        Result sent = groupMessages.sendMessage(ImGroupMessageParam.builder().groupId("room-1").random(7).build()
            .addMsgBody(MessageBody.textMsgBody("hello room"))).block();
        assertEquals("OK", sent.getActionStatus());
        assertEquals(1L, sent.getMsgSeq());
        assertTrue(groupMessages.sendCustomMessage("room-1", Map.of("gift", 1)).block().contains("\"MsgSeq\":2"));

        // The count is 1 after account 2 logs in, 0 once account 2 is removed, and -1 for an
        // unknown group.
        im.login("2");
        assertEquals(1L, groupAv.getOnlineMemberNum("room-1"));
        assertEquals(-1L, groupAv.getOnlineMemberNum("no-such-group"));
        members.removeGroupMember("room-1", 2L).block();
        assertEquals(0L, groupAv.getOnlineMemberNum("room-1"));

        // Thirty daily entries; the registered total of 5 matches the five accounts imported
        // before all tests.
        OperationResult stats = operations.getLatest30Days().block();
        assertEquals(30, stats.getResult().size());
        assertEquals("5", stats.getResult().get(0).get("RegistUserNumTotal"));
        // The group is destroyed twice; the second reply carries 10010 instead of OK.
        assertTrue(groups.destroyGroup("room-1").block().contains("\"OK\""));
        assertTrue(groups.destroyGroup("room-1").block().contains("10010"));
    }

    @Test
    void trtcRoomsAreManaged() {
        // Users 2 and 3 are first put in room 88 on the TRTC server, whose room map holds each
        // user's blocked flag.
        tencent.enterRoom(TRTC_APP, "88", "2");
        tencent.enterRoom(TRTC_APP, "88", "3");
        assertTrue(trtc.setUserBlocked(88L, 3L, 1));
        assertTrue(tencent.room(TRTC_APP, "88").get("3"));
        assertTrue(trtc.removeUser(88L, List.of(2L), "test"));
        assertEquals(Map.of("3", true), tencent.room(TRTC_APP, "88"));
        // Blocking a user who is not in the room and dismissing a room twice both return false
        // rather than throwing.
        assertFalse(trtc.setUserBlocked(88L, 9L, 1));
        assertTrue(trtc.dismissRoom("88"));
        assertFalse(trtc.dismissRoom("88"));
    }

    @Test
    void agoraTokensAndKickingRules() {
        // The token for room-1 and uid 42 is checked only by its 007 prefix and its length.
        String token = agoraAuthentication.createChannelToken("room-1", 42);
        assertTrue(token.startsWith("007"), token);
        assertTrue(token.length() > 100);

        // The returned rule id is used to find the rule on the Agora server and to delete it; a
        // second delete returns false.
        Long id = agoraApi.kickingRule(new KickingRuleParam().setCname("room-1").setUid(42L).setIp("10.0.0.7").setTimeInSeconds(60L)
            .setPrivileges(List.of(KickingRuleParam.Privileges.join_channel)));
        assertTrue(id > 0);
        assertEquals("room-1", agora.rules().get(id).path("cname").asText());
        assertTrue(agoraApi.delKickingRule(id));
        assertFalse(agoraApi.delKickingRule(id));
    }
}
