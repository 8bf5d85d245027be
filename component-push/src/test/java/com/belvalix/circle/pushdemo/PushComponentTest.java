/*
 * Starts a GoogleApisStandIn and an UmengStandIn on free ports before the Spring context exists,
 * then points the push settings at them, so the autowired GoogleFirebasePushService and
 * SimplePushSendService talk to local servers. Each test drives a service and then reads back what
 * the matching server recorded: messages delivered per device token, topic subscribers, or the
 * JSON bodies of Umeng pushes. The servers are static and shared by all tests, so registrations
 * and recorded pushes persist between tests. The Umeng assertions read pushes by absolute
 * position, which holds because only one test sends through Umeng.
 */
package com.belvalix.circle.pushdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.push.google.FirebaseResponses;
import com.belvalix.circle.component.push.google.GoogleFirebasePushService;
import com.belvalix.circle.component.push.model.PushParam;
import com.belvalix.circle.component.push.upush.result.MergePlatformResult;
import com.belvalix.circle.component.push.upush.result.ResultStatusEnum;
import com.belvalix.circle.component.push.upush.simple.SimplePushSendService;
import com.belvalix.circle.pushdemo.PushDemoApplication.Origin;
import com.belvalix.circle.stubs.GoogleApisStandIn;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.stubs.UmengStandIn;
import com.fasterxml.jackson.databind.JsonNode;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * U1 FCM sends, U2 FCM topics, U3 Umeng unicast and broadcast, through the registered beans
 * against the Google and Umeng stand-ins.
 */
@SpringBootTest
class PushComponentTest {

    static GoogleApisStandIn google;
    static UmengStandIn umeng;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        google = new GoogleApisStandIn(StubServers.freePort(0)).start();
        // Written into target/test-classes, the root of the test classpath, so the class-path
        // credential name firebase-test.json set below finds it.
        google.writeServiceAccount(Path.of("target/test-classes/firebase-test.json"), "circle-test");
        // Each Umeng app key is given its secret, matching the APPX settings below.
        umeng = new UmengStandIn(StubServers.freePort(0), Map.of("ak-android", "secret-android", "ak-ios", "secret-ios")).start();
        String base = "http://127.0.0.1:" + google.getPort();
        registry.add("red-circle.push.firebase.global-config.class-patch-credentials", () -> "firebase-test.json");
        registry.add("red-circle.push.firebase.fcm-endpoint", () -> base);
        // Both Firebase endpoints point at the same local server.
        registry.add("red-circle.push.firebase.iid-endpoint", () -> base);
        registry.add("red-circle.push.umeng.send-api", umeng::sendApi);
        // While these keys bind, the APPX segment is turned into PushDemoApplication.Origin by
        // that class's converter.
        registry.add("red-circle.push.umeng.platform-config.APPX.android.app-key", () -> "ak-android");
        registry.add("red-circle.push.umeng.platform-config.APPX.android.app-secret", () -> "secret-android");
        registry.add("red-circle.push.umeng.platform-config.APPX.ios.app-key", () -> "ak-ios");
        registry.add("red-circle.push.umeng.platform-config.APPX.ios.app-secret", () -> "secret-ios");
    }

    @Autowired
    GoogleFirebasePushService firebase;

    @Autowired
    SimplePushSendService umengPush;

    @Test
    void fcmSendsToTokensAndReportsBadOnes() {
        google.registerDevice("device-a");
        google.registerDevice("device-b");
        assertTrue(firebase.send(Origin.APPX, "device-a", "Hi", "Body"));
        assertEquals("Hi", google.delivered("device-a").get(0).path("notification").path("title").asText());
        // A token the server never registered makes send return false instead of throwing.
        assertFalse(firebase.send(Origin.APPX, "never-registered", "Hi", "Body"));

        // Android and iOS tokens both go through FCM here: of three tokens only bad-token was
        // never registered, so 2 succeed and 1 fails.
        FirebaseResponses responses = firebase.sendMulticast(PushParam.builder().sysOrigin(Origin.APPX).title("All")
            .body("Hello").androidDevices(List.of("device-a", "bad-token")).iosDevices(List.of("device-b")).build());
        assertEquals(2, responses.getSuccessCount());
        assertEquals(1, responses.getFailCount());
        assertEquals(List.of("bad-token"), responses.getFailDevicesString());
        // device-b was used by no earlier send, so the multicast message is its first delivery.
        assertEquals("All", google.delivered("device-b").get(0).path("notification").path("title").asText());
    }

    @Test
    void fcmTopicSubscriptionAndMessage() {
        google.registerDevice("device-t1");
        google.registerDevice("device-t2");
        // Subscribing both tokens and then unsubscribing device-t2 leaves device-t1 as the only
        // subscriber of news.
        firebase.subscribeToTopic(Origin.APPX, List.of("device-t1", "device-t2"), "news");
        firebase.unsubscribeFromTopic(Origin.APPX, List.of("device-t2"), "news");
        assertEquals(java.util.Set.of("device-t1"), google.subscribers("news"));
        // The topic message reaches only subscribers, so device-t2 receives nothing.
        firebase.sendTopicMessage(Origin.APPX, "news", "Breaking", "Story");
        assertEquals("news", google.delivered("device-t1").get(0).path("topic").asText());
        assertTrue(google.delivered("device-t2").isEmpty());
    }

    @Test
    void umengUnicastListcastAndBroadcastAreSigned() {
        // One Android token gives a unicast push and two iOS tokens give a listcast, recorded as
        // entries 0 and 1.
        MergePlatformResult single = umengPush.unicast(PushParam.builder().sysOrigin(Origin.APPX).title("T").subTitle("S")
            .body("B").androidDevices(List.of("u1")).iosDevices(List.of("i1", "i2")).build());
        assertNull(single.getError());
        assertEquals(ResultStatusEnum.SUCCESS, single.getResultStatusEnum());
        List<JsonNode> pushes = umeng.pushes();
        assertEquals("unicast", pushes.get(0).path("type").asText());
        assertEquals("listcast", pushes.get(1).path("type").asText());
        assertEquals("i1,i2", pushes.get(1).path("device_tokens").asText());
        // The iOS body carries the title under payload.aps.alert, in the shape IosPushParam
        // builds.
        assertEquals("T", pushes.get(1).path("payload").path("aps").path("alert").path("title").asText());
        // The Android body sets after_open to go_app.
        assertEquals("go_app", pushes.get(0).path("payload").path("body").path("after_open").asText());

        // Broadcast takes no device tokens.
        MergePlatformResult all = umengPush.broadcast(PushParam.builder().sysOrigin(Origin.APPX).title("T").body("B").build());
        assertFalse(all.isFail());
        // The unicast call recorded entries 0 and 1, so index 3 is the second push that broadcast
        // sent.
        assertEquals("broadcast", umeng.pushes().get(3).path("type").asText());
    }
}
