/*
 * Test application with three listeners, for the ordinary, FIFO and delayed topics, that all pass
 * each message to MessageEventProcess. The process decodes the body to a Map, and the listener
 * appends "topic/tag/n" to CONSUMED. FAILED collects what the send-failure bean receives. Both
 * lists are static and never cleared, and consumer threads write them while test threads read
 * them, which is why they are copy-on-write lists.
 */
package com.belvalix.circle.mqdemo;

import com.belvalix.circle.component.mq.MessageEventProcess;
import com.belvalix.circle.component.mq.MessageEventProcessDescribe;
import com.belvalix.circle.component.mq.config.RocketMqFailMessage;
import com.belvalix.circle.component.mq.config.RocketMqMessageListener;
import com.belvalix.circle.component.mq.config.RocketMqSenderFailService;
import com.belvalix.circle.component.mq.service.Action;
import com.belvalix.circle.component.mq.service.ConsumerMessage;
import com.belvalix.circle.component.mq.service.MessageListener;
import com.belvalix.circle.component.redis.annotation.TaskCacheLock;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * A using application for the RocketMQ tests: one listener per topic type, all consuming through
 * MessageEventProcess, and a fail service that keeps failed sends.
 */
@SpringBootApplication
public class MqDemoApplication {

    /**
     * Everything the listeners consumed, as "topic/tag/body".
     */
    static final List<String> CONSUMED = new CopyOnWriteArrayList<>();

    static final List<RocketMqFailMessage> FAILED = new CopyOnWriteArrayList<>();

    @Bean
    RocketMqSenderFailService keptFailures() {
        // Registered as the send-failure handler: each failed send it is given is appended to
        // FAILED, where failedSendIsKeptAndCanBeRetried reads it.
        return FAILED::add;
    }

    abstract static class Recording implements MessageListener {

        @Autowired
        MessageEventProcess process;

        @Override
        public Action consume(ConsumerMessage message) {
            // The message's tag is passed both as the repeat-consume tag and as the tag to check,
            // with a 10-minute repeat window; the test sends one ordinary event twice and expects
            // a single record. The Action from process is returned unchanged.
            return process.consume(MessageEventProcessDescribe.builder().logTag("test").message(message)
                    .repeatConsumeMinute(10).repeatConsumeTag(message.getTag()).checkConsumeTag(message.getTag()).build(),
                Map.class, body -> CONSUMED.add(message.getTopic() + "/" + message.getTag() + "/" + body.get("n")));
        }
    }

    /**
     * No topic is given here; the test expects this listener's records under
     * RC_DEFAULT_APP_ORDINARY.
     */
    @RocketMqMessageListener(groupId = "GID_TEST_ORDINARY", tag = "T_ORDINARY")
    static class OrdinaryListener extends Recording {
    }

    @RocketMqMessageListener(topic = "${rocketmq.topics.RC_DEFAULT_APP_ORDER}", groupId = "GID_TEST_ORDER", tag = "T_ORDER")
    static class OrderListener extends Recording {
    }

    /**
     * Its @TaskCacheLock method makes this bean a class-based proxy.
     */
    @RocketMqMessageListener(topic = "RC_DEFAULT_APP_DELAYED", groupId = "GID_TEST_DELAYED", tag = "T_DELAYED")
    static class DelayedListener extends Recording {

        @TaskCacheLock(key = "delayed-housekeeping")
        public void housekeeping() {
        }
    }
}
