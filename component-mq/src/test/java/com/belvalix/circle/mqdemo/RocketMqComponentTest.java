/*
 * Sends events through SenderService and the raw producer, lets MqDemoApplication's listeners
 * record them, and checks those records. A separate path calls MessageEventProcess directly to
 * test consuming again after a failed attempt. A Redis server is started on a free port before the
 * Spring context, and the rocketmq.topics properties map each logical topic to a broker topic. All
 * tests share the static CONSUMED and FAILED lists.
 */
package com.belvalix.circle.mqdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.mq.MessageEvent;
import com.belvalix.circle.component.mq.MessageEventProcess;
import com.belvalix.circle.component.mq.MessageEventProcessDescribe;
import com.belvalix.circle.component.mq.config.RocketMqFailMessage;
import com.belvalix.circle.component.mq.service.Action;
import com.belvalix.circle.component.mq.service.ConsumerMessage;
import com.belvalix.circle.component.mq.service.FixedTopic;
import com.belvalix.circle.component.mq.service.ProducerMessage;
import com.belvalix.circle.component.mq.service.RocketMQProducer;
import com.belvalix.circle.component.mq.service.SenderService;
import com.belvalix.circle.stubs.RedisServerProcess;
import com.belvalix.circle.stubs.StubServers;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Q1 sending, Q2 consuming with Redis duplicate checks, Q3 failed sends kept and retried, against
 * RocketMQ started by stubs/rocketmq/start.sh (proxy on 127.0.0.1:8081).
 */
@SpringBootTest(properties = {"rocketmq.endpoints=127.0.0.1:8081", "rocketmq.access-key=local",
    "rocketmq.secret-key=local", "rocketmq.topics.RC_DEFAULT_APP_ORDINARY=ORDINARY",
    "rocketmq.topics.RC_DEFAULT_APP_ORDER=ORDER", "rocketmq.topics.RC_DEFAULT_APP_DELAYED=DELAYED"})
class RocketMqComponentTest {

    static final int REDIS_PORT = StubServers.freePort(0);

    @DynamicPropertySource
    static void redis(DynamicPropertyRegistry registry) throws Exception {
        // Runs while properties are collected, so Redis is up before any bean connects to it.
        RedisServerProcess.start(REDIS_PORT);
        registry.add("spring.data.redis.port", () -> REDIS_PORT);
    }

    @Autowired
    SenderService sender;

    @Autowired
    RocketMQProducer producer;

    @Autowired
    MessageEventProcess process;

    static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Polls every 100 ms for up to seconds × 10 tries (60 s gives 600 tries), then asserts
        // once more so a late success still passes; the failure message lists CONSUMED.
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), MqDemoApplication.CONSUMED.toString());
    }

    static MessageEvent.MessageEventBuilder event(String tag, int n) {
        // The consume id is tag-n, e.g. T_ORDINARY-1, and the body is {n: n}, which the listeners
        // record as the last segment of their entry.
        return MessageEvent.builder().tag(tag).consumeId(tag + "-" + n).body(Map.of("n", n));
    }

    @Test
    void messagesOfEachTypeAreConsumedOnceEach() throws Exception {
        long sentAt = System.currentTimeMillis();
        sender.sendEventMessage(event("T_ORDINARY", 1).build());
        // Same consume id as the line above, so only one T_ORDINARY/1 record is expected.
        sender.sendEventMessage(event("T_ORDINARY", 1).build());
        // The FIFO topic needs a message group; without one the send is refused, which the last
        // test relies on.
        sender.sendEventMessage(event("T_ORDER", 2).messageGroup("user-7").build());
        sender.sendEventMessage(event("T_DELAYED", 3).startDeliverTime(sentAt + 3000).build());
        // Consumers start 15 s after the context; the delayed message comes at least 3 s after it was sent.
        await(() -> MqDemoApplication.CONSUMED.size() >= 3, 60);
        // Gives late duplicates time to arrive before the exact size check of 3.
        Thread.sleep(2000);
        assertTrue(MqDemoApplication.CONSUMED.containsAll(java.util.List.of("RC_DEFAULT_APP_ORDINARY/T_ORDINARY/1",
            "RC_DEFAULT_APP_ORDER/T_ORDER/2", "RC_DEFAULT_APP_DELAYED/T_DELAYED/3")));
        assertEquals(3, MqDemoApplication.CONSUMED.size(), MqDemoApplication.CONSUMED.toString());

        // Raw producer sends, with keys and without keys, must both return a non-null result.
        assertNotNull(producer.send(ProducerMessage.builder().topic(FixedTopic.RC_DEFAULT_APP_ORDINARY.getTopic())
            .tag("T_OTHER").keys(new String[]{"k"}).body("{}".getBytes()).build()));
        assertNotNull(producer.send(ProducerMessage.builder().topic(FixedTopic.RC_DEFAULT_APP_ORDINARY.getTopic())
            .tag("T_OTHER").body("{}".getBytes()).build()));
    }

    @Test
    void failedConsumptionIsConsumedOnRedelivery() {
        ConsumerMessage message = new ConsumerMessage();
        // Only the body is set; the describe carries the repeat tag T_RETRY and no check tag.
        message.setBody(event("T_RETRY", 5).build().toBytes());
        MessageEventProcessDescribe describe = MessageEventProcessDescribe.builder().logTag("test").message(message)
            .repeatConsumeMinute(10).repeatConsumeTag("T_RETRY").build();
        // A throwing consumer yields FAILURE, and the next call still consumes, so a failed
        // attempt does not count as consumed.
        assertEquals(Action.FAILURE, process.consume(describe, Map.class, body -> {
            throw new IllegalStateException("busy");
        }));
        List<Map> consumed = new ArrayList<>();
        assertEquals(Action.SUCCESS, process.consume(describe, Map.class, consumed::add));
        assertEquals(List.of(Map.of("n", 5)), consumed);
        // A third call within the 10-minute window returns SUCCESS without calling the consumer,
        // so consumed keeps one entry.
        assertEquals(Action.SUCCESS, process.consume(describe, Map.class, consumed::add));
        assertEquals(1, consumed.size());
    }

    @Test
    void failedSendIsKeptAndCanBeRetried() throws Exception {
        // An ordinary (group-less) message is refused by the FIFO topic.
        sender.sendEventMessage(event("T_ORDER", 9).topicString(FixedTopic.RC_DEFAULT_APP_ORDER.getTopic()).build());
        await(() -> !MqDemoApplication.FAILED.isEmpty(), 30);
        // The failure record keeps the logical topic name rather than the broker topic ORDER, plus
        // the tag and the consume id as its id.
        RocketMqFailMessage failed = MqDemoApplication.FAILED.get(0);
        assertEquals("RC_DEFAULT_APP_ORDER", failed.getTopic());
        assertEquals("T_ORDER", failed.getTag());
        assertEquals("T_ORDER-9", failed.getId());

        // Resends from the failure record, now with a message group so the FIFO topic accepts it.
        sender.sendEventMessage(MessageEvent.builder().topicString(failed.getTopic()).tag(failed.getTag())
            .consumeId(failed.getId()).messageGroup("retry").body(Map.of("n", 9)).build());
        await(() -> MqDemoApplication.CONSUMED.contains("RC_DEFAULT_APP_ORDER/T_ORDER/9"), 60);
    }
}
