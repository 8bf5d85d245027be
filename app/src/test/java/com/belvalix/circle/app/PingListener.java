/*
 * Receives messages for group GID_CIRCLE_APP with tag APP_PING and passes each to the shared
 * MessageEventProcess, which reads the body as a Map and runs the callback. The callback appends
 * the say field to a static list that the application test polls.
 */
package com.belvalix.circle.app;

import com.belvalix.circle.component.mq.MessageEventProcess;
import com.belvalix.circle.component.mq.MessageEventProcessDescribe;
import com.belvalix.circle.component.mq.config.RocketMqMessageListener;
import com.belvalix.circle.component.mq.service.Action;
import com.belvalix.circle.component.mq.service.ConsumerMessage;
import com.belvalix.circle.component.mq.service.MessageListener;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A listener as a using application writes one, found by the application's component scan.
 */
@RocketMqMessageListener(groupId = "GID_CIRCLE_APP", tag = "APP_PING")
public class PingListener implements MessageListener {

    /**
     * Static and copy-on-write because a consumer thread appends to it while the test thread reads
     * it.
     */
    static final List<String> CONSUMED = new CopyOnWriteArrayList<>();

    @Autowired
    MessageEventProcess process;

    @Override
    public Action consume(ConsumerMessage message) {
        // The Action from process.consume is returned unchanged; String.valueOf records a missing
        // say field as the text null instead of failing.
        return process.consume(MessageEventProcessDescribe.builder().logTag("app").message(message).build(),
            Map.class, body -> CONSUMED.add(String.valueOf(body.get("say"))));
    }
}
