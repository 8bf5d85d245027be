/*
 * Starts a TencentCloudStandIn over HTTPS and points the CLS settings at it, then uploads logs
 * through ClsService and searches for them. The test polls the server until both logs have
 * arrived, and only then searches. A second test checks that an API error comes back as an error
 * code on the result instead of as an exception.
 */
package com.belvalix.circle.clsdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.tencent.cls.request.ClsLogItem;
import com.belvalix.circle.component.tencent.cls.request.ClsLogSearchQry;
import com.belvalix.circle.component.tencent.cls.response.ClsLogSearchResult;
import com.belvalix.circle.component.tencent.cls.service.ClsService;
import com.belvalix.circle.stubs.StubServers;
import com.belvalix.circle.stubs.StubTls;
import com.belvalix.circle.stubs.TencentCloudStandIn;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * L1 upload and L2 search of structured logs against the Tencent Cloud stand-in.
 */
@SpringBootTest
class ClsComponentTest {

    static TencentCloudStandIn tencent;

    @DynamicPropertySource
    static void standIn(DynamicPropertyRegistry registry) throws Exception {
        // Must run before the server starts and before any HTTPS call, so this JVM accepts the
        // server's certificate.
        StubTls.trustInThisJvm();
        tencent = new TencentCloudStandIn(StubServers.freePort(0)).start();
        // endpoint carries the https scheme, while api-endpoint is host and port only.
        registry.add("red-circle.log.tencent-cls.endpoint", () -> "https://127.0.0.1:" + tencent.getPort());
        registry.add("red-circle.log.tencent-cls.api-endpoint", () -> "127.0.0.1:" + tencent.getPort());
        registry.add("red-circle.log.tencent-cls.secret-id", () -> "AKID-test");
        registry.add("red-circle.log.tencent-cls.secret-key", () -> "secret");
        registry.add("red-circle.log.tencent-cls.region", () -> "ap-guangzhou");
    }

    @Autowired
    ClsService clsService;

    @Test
    void uploadedLogIsFoundBySearch() throws Exception {
        // Taken before the uploads, so a search window of one minute either side covers both of
        // them.
        long now = System.currentTimeMillis();
        clsService.upload("topic-orders", () -> ClsLogItem.create(0).put("event", "paid").put("order", "A-1"));
        clsService.upload("topic-orders", () -> ClsLogItem.create(0).put("event", "refund").put("order", "A-2"));
        // Polls up to 100 times at 100 ms, about ten seconds in all.
        for (int i = 0; i < 100 && tencent.logs("topic-orders").size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, tencent.logs("topic-orders").size());

        ClsLogSearchResult result = clsService.search(new ClsLogSearchQry().setTopicId("topic-orders")
            .setStartTime(now - 60_000).setEndTime(now + 60_000).setQuery("event:paid").setLimit(10L));
        assertNull(result.getErrorCode());
        assertEquals(1, result.getResults().size());
        assertEquals(Map.of("event", "paid", "order", "A-1"),
            JacksonUtils.readValue(result.getResults().get(0).getLogJson(), Map.class));
        assertTrue(result.getRequestId() != null);
    }

    @Test
    void apiErrorBecomesTheResultErrorCode() {
        ClsLogSearchResult missing = clsService.search(new ClsLogSearchQry().setTopicId("no-such-topic")
            .setStartTime(0L).setEndTime(1L).setQuery("*"));
        // The missing topic returns the error code on the result instead of throwing.
        assertEquals("ResourceNotFound.TopicNotExist", missing.getErrorCode());
        assertTrue(missing.getResults() == null || missing.getResults().isEmpty());
    }
}
