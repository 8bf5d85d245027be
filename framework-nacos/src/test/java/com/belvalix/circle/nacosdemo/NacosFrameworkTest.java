/*
 * Runs the app on a fixed free port against NacosStandIn. In a fixed order it checks that the
 * instance registers after its health check, that a registration pushed for a subscribed service
 * evicts that service from the load-balancer cache, and that the deregister endpoint removes the
 * instance only when given the right key. The order matters because the first two tests need the
 * instance up and the last takes it down. Spring Cloud's own startup registration is disabled, yet
 * the first test still expects one registered instance.
 */
package com.belvalix.circle.nacosdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.nacos.api.NacosFactory;
import com.alibaba.nacos.api.naming.NamingService;
import com.alibaba.nacos.api.naming.pojo.Instance;
import com.belvalix.circle.stubs.NacosStandIn;
import com.belvalix.circle.stubs.StubServers;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.Cache;
import org.springframework.context.ApplicationContext;
import org.springframework.cloud.loadbalancer.cache.LoadBalancerCacheManager;
import org.springframework.cloud.loadbalancer.core.CachingServiceInstanceListSupplier;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * N1 delayed registration, N2 deregister endpoint, N3 subscription evicting the load-balancer
 * cache, against the Nacos stand-in.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NacosFrameworkTest {

    /**
     * DEFINED_PORT makes the app listen on server.port, so the port is fixed up front and can be
     * compared with the registered instance.
     */
    static final int APP_PORT = StubServers.freePort(0);
    static final NacosStandIn NACOS = startNacos();

    static NacosStandIn startNacos() {
        try {
            // Started statically, so its port exists before the property source below is read.
            return new NacosStandIn(StubServers.freePort(1000), Path.of("target")).start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        registry.add("server.port", () -> APP_PORT);
        registry.add("spring.application.name", () -> "nacos-demo");
        registry.add("spring.cloud.nacos.discovery.server-addr", () -> "127.0.0.1:" + NACOS.getPort());
        // Turns off the standard registration at startup, so the registration the first test sees
        // follows the health-check settings below.
        registry.add("spring.cloud.nacos.discovery.register-enabled", () -> "false");
        registry.add("spring.cloud.nacos.discovery.ip", () -> "127.0.0.1");
        // Exposes the nacosservicederegister actuator endpoint that deregister() posts to.
        registry.add("management.endpoints.web.exposure.include", () -> "health,nacosservicederegister");
        // These framework.nacos values set the health URL and status to wait for, the pauses
        // between steps, the key the deregister endpoint demands and the service to subscribe to.
        registry.add("framework.nacos.health-endpoint", () -> "/actuator/health");
        registry.add("framework.nacos.health-status", () -> "UP");
        registry.add("framework.nacos.health-check-sleep-time", () -> "200");
        registry.add("framework.nacos.health-success-wait-time", () -> "100");
        registry.add("framework.nacos.instance-down-wait-time", () -> "100");
        registry.add("framework.nacos.deregister-after-wait-time", () -> "100");
        registry.add("framework.nacos.stop-key", () -> "s3cret");
        registry.add("framework.nacos.subscribe-services", () -> "other-svc");
    }

    @Autowired
    ApplicationContext context;

    /**
     * Polls up to 100 times, 100 ms apart (about ten seconds), then asserts once more, so a
     * timeout fails the test.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Reads what NacosStandIn holds for nacos-demo, the spring.application.name, in the public
     * namespace and DEFAULT_GROUP.
     */
    List<Instance> registered() {
        return NACOS.instances("public", "DEFAULT_GROUP", "nacos-demo");
    }

    @Test
    @Order(1)
    void registersAfterTheHealthCheckPasses() throws Exception {
        // Waits because registration happens only after the health check passes, some time after
        // startup.
        await(() -> registered().size() == 1);
        Instance instance = registered().get(0);
        assertEquals("127.0.0.1", instance.getIp());
        assertEquals(APP_PORT, instance.getPort());
    }

    @Test
    @Order(2)
    void pushedChangeEvictsTheLoadBalancerCache() throws Exception {
        // The load balancer's cache manager is no autowire candidate; it is looked up as the code does.
        Cache cache = context.getBean(LoadBalancerCacheManager.class).getCache(CachingServiceInstanceListSupplier.SERVICE_INSTANCE_CACHE_NAME);
        // Seeds an entry so that its eviction can be observed.
        cache.put("other-svc", List.of());
        // A separate naming client registers an instance of other-svc, the subscribed service; the
        // change it causes must evict the cached entry.
        NamingService other = NacosFactory.createNamingService("127.0.0.1:" + NACOS.getPort());
        try {
            other.registerInstance("other-svc", "127.0.0.1", 9999);
            await(() -> cache.get("other-svc") == null);
        } finally {
            // shutDown runs in finally, so the client is released even if the wait fails.
            other.shutDown();
        }
        assertNull(cache.get("other-svc"));
    }

    /**
     * POSTs a JSON body with the given key to the deregister endpoint and returns the response
     * body text.
     */
    String deregister(String key) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + APP_PORT + "/actuator/nacosservicederegister"))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString("{\"key\":\"" + key + "\"}")).build(),
            HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    @Order(3)
    void deregisterEndpointTakesTheInstanceDown() throws Exception {
        // A wrong key answers Fail and leaves the instance registered.
        assertEquals("Fail", deregister("wrong"));
        assertEquals(1, registered().size());
        assertEquals("Success", deregister("s3cret"));
        // The right key removes the instance, which is why this test runs last.
        assertTrue(registered().isEmpty());
    }
}
