/*
 * Starts the whole application on a chosen port with its external services replaced by local
 * servers in this JVM, then checks through real beans and HTTP calls that each module works end to
 * end. Static fields pick ports and start the Nacos server when the class loads. The
 * DynamicPropertySource method starts the remaining servers and points the settings at them before
 * the context is built, and all tests then share that one context. The message test also needs a
 * RocketMQ broker running outside the JVM.
 */
package com.belvalix.circle.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.core.i18n.I18nMessageUtils;
import com.belvalix.circle.component.mongodb.page.MongoPageHelper;
import com.belvalix.circle.component.mq.MessageEvent;
import com.belvalix.circle.component.mq.service.SenderService;
import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.framework.core.spring.ApplicationContextUtils;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import com.belvalix.circle.component.oss.OssService;
import com.belvalix.circle.component.push.PushProperties;
import com.belvalix.circle.component.push.upush.EquipmentPlatformEnum;
import com.belvalix.circle.component.oss.aliyun.service.AliYunStsService;
import com.belvalix.circle.stubs.NacosStandIn;
import com.belvalix.circle.stubs.OssStandIn;
import com.belvalix.circle.stubs.StsStandIn;
import com.belvalix.circle.stubs.StubTls;
import com.belvalix.circle.stubs.TencentCloudStandIn;
import com.belvalix.circle.stubs.TencentImStandIn;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImAccountManagerService;
import com.belvalix.circle.component.censor.api.ICensorImageService;
import com.belvalix.circle.component.pay.PayProperties;
import com.belvalix.circle.component.censor.api.TencentCloudAuditingRequest;
import com.belvalix.circle.component.censor.exception.CensorException;
import com.belvalix.circle.component.tencent.cls.request.ClsLogSearchQry;
import com.belvalix.circle.component.tencent.cls.service.ClsService;
import com.belvalix.circle.stubs.RedisServerProcess;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.crypto.RsaSignatureUtils;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.sql.DataSource;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * A1: the example application starts with every module in the build, against the in-JVM
 * stand-ins and RocketMQ from stubs/rocketmq/start.sh, with the modules' beans registered and the
 * caller-side beans supplied.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
class CircleApplicationTest {

    /**
     * Chosen up front because DEFINED_PORT starts on server.port, which is set from this value
     * below, and the HTTP tests build their URLs from it too.
     */
    static final int PORT = StubServers.freePort(0);
    /**
     * Started during class initialization so its port is already known when the property source
     * reads it.
     */
    static final NacosStandIn NACOS = start();
    static final int REDIS_PORT = StubServers.freePort(0);

    /**
     * Serves the configuration files in stubs/nacos-config, resolved against the working
     * directory; checked exceptions are wrapped so the static field initializer can call this.
     */
    static NacosStandIn start() {
        try {
            return new NacosStandIn(StubServers.freePort(1000), Path.of("../stubs/nacos-config").toAbsolutePath()).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws Exception {
        String nacos = "127.0.0.1:" + NACOS.getPort();
        // Redis is started on the port picked above, which spring.data.redis.port then points at.
        RedisServerProcess.start(REDIS_PORT);
        // bind with no address takes a free port, which is read back for the MongoDB URI.
        int mongoPort = new MongoServer(new MemoryBackend()).bind().getPort();
        StubTls.trustInThisJvm();
        int ossPort = new OssStandIn(StubServers.freePort(0)).start().getPort();
        int stsPort = new StsStandIn(StubServers.freePort(0)).start().getPort();
        // One Tencent Cloud server answers the log, moderation and real-time call settings; some
        // settings take a full URL with scheme and others only host and port.
        int tencentPort = new TencentCloudStandIn(StubServers.freePort(0)).start().getPort();
        registry.add("red-circle.log.tencent-cls.endpoint", () -> "https://127.0.0.1:" + tencentPort);
        registry.add("red-circle.log.tencent-cls.api-endpoint", () -> "127.0.0.1:" + tencentPort);
        registry.add("red-circle.censor.tencent-cloud.endpoint", () -> "127.0.0.1:" + tencentPort);
        int imPort = new TencentImStandIn(StubServers.freePort(0), 1400000001L, "local-im-key", "administrator").start().getPort();
        registry.add("red-circle.instant-message.tencet-im.base-endpoint", () -> "http://127.0.0.1:" + imPort);
        registry.add("red-circle.instant-message.tencet-trtc.endpoint", () -> "127.0.0.1:" + tencentPort);
        registry.add("red-circle.oss.ali-yun.endpoint", () -> "http://127.0.0.1:" + ossPort);
        registry.add("red-circle.oss.ali-yun.access-url", () -> "http://127.0.0.1:" + ossPort + "/circle-media");
        registry.add("red-circle.oss.ali-yun.sts.endpoint", () -> "127.0.0.1:" + stsPort);
        registry.add("spring.data.redis.port", () -> REDIS_PORT);
        registry.add("spring.data.mongodb.uri", () -> "mongodb://127.0.0.1:" + mongoPort + "/circle");
        registry.add("server.port", () -> PORT);
        registry.add("spring.cloud.nacos.discovery.server-addr", () -> nacos);
        // The datasource is a ShardingSphere JDBC URL whose sharding.yaml is fetched from the
        // Nacos server, which is why Nacos is started before the context.
        registry.add("spring.datasource.url", () -> "jdbc:shardingsphere:nacos:sharding.yaml?serverAddr=" + nacos
            + "&namespace=public&username=nacos&password=nacos");
        registry.add("framework.nacos.health-check-sleep-time", () -> "200");
        registry.add("framework.nacos.health-success-wait-time", () -> "100");
    }

    @Autowired
    ApplicationContext context;

    @Autowired
    DataSource dataSource;

    @Test
    void startsWithModuleBeans() {
        // The static context holder must hold this same context, filled during startup.
        assertSame(context, ApplicationContextUtils.getApplicationContext());
        // The title and body come from the application's message bundle; the name placeholder is
        // filled from the map, so Ann gives Hello Ann.
        assertEquals("Welcome", I18nMessageUtils.getTitle("welcome"));
        assertEquals("Hello Ann", I18nMessageUtils.getBodyFormat("welcome", Map.of("name", "Ann")));
        // getBean by type fails when none or several match, so this also proves the in-memory
        // storage is the only IdempotentStorage.
        assertInstanceOf(MemoryIdempotentStorage.class, context.getBean(IdempotentStorage.class));
        RedisService redis = context.getBean(RedisService.class);
        redis.setString("app:ping", "pong");
        assertEquals("pong", redis.getString("app:ping"));
        // Each of these calls reaches a local server: STS answers 200, the OSS upload must not
        // throw, and the log search for a missing topic returns the server's error code.
        assertEquals("200", context.getBean(AliYunStsService.class).getAcsResponse().getStatusCode());
        context.getBean(OssService.class).uploadContent("hi", "app/hi.txt");
        assertEquals("ResourceNotFound.TopicNotExist", context.getBean(ClsService.class)
            .search(new ClsLogSearchQry().setTopicId("none").setStartTime(0L).setEndTime(1L)).getErrorCode());
        // A file: URL that does not exist must surface as CensorException.
        assertThrows(CensorException.class, () -> context.getBean(ICensorImageService.class)
            .auditing(TencentCloudAuditingRequest.of("file:/nonexistent.png")));
        assertEquals("OK", context.getBean(ImAccountManagerService.class).onlineStatus(List.of("1")).getActionStatus());
        // The push key is looked up per platform and device type, which needs the
        // sysOriginConverter bean to bind CIRCLE from the settings.
        assertEquals("local-umeng-android", context.getBean(PushProperties.class).getUmeng()
            .getAppKey(AppSysOrigin.CIRCLE, EquipmentPlatformEnum.Android));
        assertEquals("http://127.0.0.1:18086/paypal", context.getBean(PayProperties.class).getPaypal().getApiBaseUrl());
        // An empty collection pages to a total of 0.
        assertEquals(0, context.getBean(MongoPageHelper.class).query(new Query(), Map.class, 10, 1).getTotal());
    }

    @Test
    void sentMessageReachesTheListener() throws Exception {
        // Tag APP_PING is the tag PingListener subscribes to, so the broker delivers the message
        // back to this application.
        context.getBean(SenderService.class).sendEventMessage(MessageEvent.builder().tag("APP_PING").body(Map.of("say", "ping")).build());
        // Polls every 100 ms for at most 400 rounds, about 40 seconds, and stops as soon as the
        // listener has recorded a body.
        for (int i = 0; i < 400 && PingListener.CONSUMED.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one delivery is expected; a second delivery would add another ping to the list.
        assertEquals(List.of("ping"), PingListener.CONSUMED);
    }

    @Test
    void unknownUrlGetsTheFrameworkErrorReply() throws Exception {
        HttpResponse<String> reply = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + "/nope")).build(),
            HttpResponse.BodyHandlers.ofString());
        // No handler maps /nope; the framework's error reply keeps status 404 and names NOT_FOUND
        // in its JSON body.
        assertEquals(404, reply.statusCode());
        assertTrue(reply.body().contains("\"errorCodeName\":\"NOT_FOUND\""), reply.body());
    }

    @Test
    void encryptedBodyIsReadAndAnsweredWithTheAppKeys() throws Exception {
        // Uses the key pair the application is configured with: the request is encrypted with the
        // public key and the reply decrypted with the private key, so both directions of
        // RasEchoController are exercised.
        String publicKey = context.getEnvironment().getProperty("framework.ras-encrypt.public-key");
        String privateKey = context.getEnvironment().getProperty("framework.ras-encrypt.private-key");
        HttpResponse<String> reply = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create("http://localhost:" + PORT + "/ras-echo")).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(RsaSignatureUtils.encryptPublicKeyBase64(publicKey, "{\"say\":\"hi\"}"))).build(),
            HttpResponse.BodyHandlers.ofString());
        // The encrypted reply arrives as a string in the body field of the JSON wrapper.
        String cipher = (String) JacksonUtils.readValue(reply.body(), Map.class).get("body");
        assertEquals("{\"say\":\"hi\"}", new String(RsaSignatureUtils.decryptPrivateKeyByte(privateKey, cipher), StandardCharsets.UTF_8));
    }

    @Test
    void registersWithNacosAndUsesTheShardedDataSource() throws Exception {
        // The instance may not be registered yet when the test starts, so this polls up to 100
        // times at 100 ms, about 10 seconds.
        for (int i = 0; i < 100 && NACOS.instances("public", "DEFAULT_GROUP", "circle-app").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The registered instance must carry the port the server was started on.
        assertEquals(PORT, NACOS.instances("public", "DEFAULT_GROUP", "circle-app").get(0).getPort());

        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        // Inserting and then selecting by the same created_at value checks that a write and a read
        // through the ShardingSphere datasource reach the same data.
        jdbc.update("INSERT INTO t_order (id, created_at, note) VALUES (?, ?, ?)", 1L, 1704067200000L, "jan");
        assertEquals("jan", jdbc.queryForObject("SELECT note FROM t_order WHERE created_at = ?", String.class, 1704067200000L));
    }
}
