/*
 * Starts every in-JVM stand-in on this machine's loopback address, with ports and folders from
 * system properties (defaults in brackets): -Dstubs.nacos.port [8848, gRPC on +1000],
 * -Dstubs.nacos.config-dir [stubs/nacos-config], -Dstubs.mongo.port [27017] (mongo-java-server, in
 * memory), Debian's redis-server as a child process on -Dstubs.redis.port [6379], Aliyun OSS on
 * -Dstubs.oss.port [18080], Aliyun STS on -Dstubs.sts.port [18443] and Tencent Cloud (CLS, API 3.0)
 * on -Dstubs.tencent.port [18444], both HTTPS (see StubTls), Tencent IM REST on -Dstubs.im.port
 * [18081] for app 1400000001, key "local-im-key", admin "administrator", and Agora REST on
 * -Dstubs.agora.port [18082] for app id 970ca35de60c44645bbae8a215061b33, key/secret
 * "local-agora-key"/"local-agora-secret", Google APIs (OAuth token, FCM, IID) on -Dstubs.google.port
 * [18083], Google Translate on -Dstubs.translate.port [18084] with key "local-translate-key" and
 * Umeng on -Dstubs.umeng.port [18085], the billing providers (PaymentsStandIn) on
 * -Dstubs.payments.port [18086] (the values app/ is configured with).
 */
package com.belvalix.circle.stubs;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.ThreadLocalRandom;
import ch.qos.logback.classic.Level;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StubServers {

    private StubServers() {
    }

    /**
     * A free loopback port whose neighbour at port + offset is free too (Nacos listens on both).
     */
    public static int freePort(int offset) {
        for (int i = 0; i < 100; i++) {
            int port = ThreadLocalRandom.current().nextInt(20000, 40000);
            if (isFree(port) && isFree(port + offset)) {
                return port;
            }
        }
        throw new IllegalStateException("No free port found");
    }

    private static boolean isFree(int port) {
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException busy) {
            return false;
        }
    }

    public static void main(String[] args) throws Exception {
        ((ch.qos.logback.classic.Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        int nacosPort = Integer.getInteger("stubs.nacos.port", 8848);
        Path nacosConfig = Path.of(System.getProperty("stubs.nacos.config-dir", "stubs/nacos-config")).toAbsolutePath();
        new NacosStandIn(nacosPort, nacosConfig).start();
        System.out.println("Nacos stand-in on 127.0.0.1:" + nacosPort + " (gRPC " + (nacosPort + 1000) + "), configs in " + nacosConfig);
        int mongoPort = Integer.getInteger("stubs.mongo.port", 27017);
        new MongoServer(new MemoryBackend()).bind("127.0.0.1", mongoPort);
        System.out.println("MongoDB stand-in (mongo-java-server) on 127.0.0.1:" + mongoPort);
        int redisPort = Integer.getInteger("stubs.redis.port", 6379);
        RedisServerProcess.start(redisPort);
        System.out.println("redis-server on 127.0.0.1:" + redisPort);
        int ossPort = Integer.getInteger("stubs.oss.port", 18080);
        new OssStandIn(ossPort).start();
        System.out.println("Aliyun OSS stand-in on http://127.0.0.1:" + ossPort);
        int stsPort = Integer.getInteger("stubs.sts.port", 18443);
        new StsStandIn(stsPort).start();
        System.out.println("Aliyun STS stand-in on https://127.0.0.1:" + stsPort + ", trust store " + StubTls.trustStore());
        int tencentPort = Integer.getInteger("stubs.tencent.port", 18444);
        new TencentCloudStandIn(tencentPort).start();
        System.out.println("Tencent Cloud stand-in on https://127.0.0.1:" + tencentPort);
        int imPort = Integer.getInteger("stubs.im.port", 18081);
        new TencentImStandIn(imPort, 1400000001L, "local-im-key", "administrator").start();
        System.out.println("Tencent IM stand-in on http://127.0.0.1:" + imPort);
        int agoraPort = Integer.getInteger("stubs.agora.port", 18082);
        new AgoraStandIn(agoraPort, "970ca35de60c44645bbae8a215061b33", "local-agora-key", "local-agora-secret").start();
        System.out.println("Agora stand-in on http://127.0.0.1:" + agoraPort);
        int googlePort = Integer.getInteger("stubs.google.port", 18083);
        new GoogleApisStandIn(googlePort).start();
        System.out.println("Google APIs stand-in on http://127.0.0.1:" + googlePort);
        int translatePort = Integer.getInteger("stubs.translate.port", 18084);
        new GoogleTranslateStandIn(translatePort, "local-translate-key").start();
        System.out.println("Google Translate stand-in on http://127.0.0.1:" + translatePort);
        int umengPort = Integer.getInteger("stubs.umeng.port", 18085);
        new UmengStandIn(umengPort, java.util.Map.of("local-umeng-android", "local-umeng-android-secret",
            "local-umeng-ios", "local-umeng-ios-secret")).start();
        System.out.println("Umeng stand-in on http://127.0.0.1:" + umengPort);
        int paymentsPort = Integer.getInteger("stubs.payments.port", 18086);
        new PaymentsStandIn(paymentsPort, java.util.Map.of("apple.password", "local-apple-secret",
            "huawei.client-id", "local-huawei-id", "huawei.client-secret", "local-huawei-secret",
            "airwallex.client-id", "local-airwallex-id", "airwallex.api-key", "local-airwallex-key",
            "payermax.merchant-public-key", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNoP6tDkFyDhkteyFlShZKO2oPeTyXXuq6GGclyNRY5UZ3eWFO7oxA76yzRJaPKerck32EZCFPANLSx0vFpz2yuWXM+T+1db1YQbCW7wi3LcZ+ptEneZQ6jNIfcVRMTrqcJbHlXzzhdBQAxm3e27gkznSpehxsPyTRf2r16gEmtwIDAQAB",
            "paypal.client-id", "local-paypal-id", "paypal.secret", "local-paypal-secret",
            "clipspay.md5-secret-key", "local-clipspay-key", "paynicorn.merchant-secret", "local-paynicorn-secret")).start();
        System.out.println("Payments stand-in on http://127.0.0.1:" + paymentsPort);
        Thread.currentThread().join();
    }
}
