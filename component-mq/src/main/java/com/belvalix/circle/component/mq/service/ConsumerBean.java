/*
 * Wraps one RocketMQ push consumer for a single topic, group and tag subscription. Properties and
 * subscription are set through the setters, then start builds the consumer. Its listener copies
 * each received message into a ConsumerMessage, hands it to the subscription's listener and maps
 * the returned Action onto a RocketMQ consume result. shutdown closes the consumer only if start
 * built one.
 */
package com.belvalix.circle.component.mq.service;

import com.belvalix.circle.component.mq.props.RocketMQProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Objects;

import org.apache.rocketmq.client.apis.ClientException;
import org.apache.rocketmq.client.apis.ClientServiceProvider;
import org.apache.rocketmq.client.apis.consumer.ConsumeResult;
import org.apache.rocketmq.client.apis.consumer.FilterExpression;
import org.apache.rocketmq.client.apis.consumer.FilterExpressionType;
import org.apache.rocketmq.client.apis.consumer.PushConsumer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsumerBean implements Consumer{

    private static final Logger log = LoggerFactory.getLogger(ConsumerBean.class);
    /**
     * Stays null until start builds it, and also stays null when start skips because no listener
     * is set.
     */
    private PushConsumer pushConsumer;

    private RocketMQProperties rocketMQProperties;
    private ConsumerSubscription consumerSubscription;

    @Override
    public void start() {
        if (Objects.isNull(rocketMQProperties)) {
            throw new IllegalArgumentException("rocketMQProperties is null.");
        }
        if (Objects.isNull(consumerSubscription)) {
            throw new IllegalArgumentException("consumerSubscription is null.");
        }
        // Without a listener there is nothing to deliver to, so no consumer is built and a later
        // shutdown does nothing.
        if (Objects.isNull(consumerSubscription.getListener())) {
            log.warn("not start consume[{},{},{}]",consumerSubscription.getTopic(),consumerSubscription.getGroup(),consumerSubscription.getTag());
            return;
        }

        ClientServiceProvider provider = ClientServiceProvider.loadService();
        String tag = consumerSubscription.getTag();
        // Messages are filtered by tag on the subscribed topic only; the subscription map below
        // holds that single topic.
        FilterExpression filterExpression = new FilterExpression(tag, FilterExpressionType.TAG);
        String group = consumerSubscription.getGroup();
        String topic = consumerSubscription.getTopic();
        try {
            pushConsumer = provider.newPushConsumerBuilder()
                    .setClientConfiguration(rocketMQProperties.newClientConfiguration())
                    .setConsumerGroup(group)
                    .setSubscriptionExpressions(Collections.singletonMap(topic, filterExpression))
                    .setMessageListener(messageView -> {
                        ConsumerMessage consumerMessage = new ConsumerMessage();
                        consumerMessage.setTopic(messageView.getTopic());
                        // The group is taken from the subscription rather than from the received
                        // message.
                        consumerMessage.setGroup(consumerSubscription.getGroup());
                        // Absent optional fields get placeholders: an empty tag here and a
                        // delivery timestamp of -1 below.
                        consumerMessage.setTag(messageView.getTag().orElse(""));
                        consumerMessage.setMessageId(messageView.getMessageId().toString());
                        consumerMessage.setKeys(messageView.getKeys());
                        consumerMessage.setBornHost(messageView.getBornHost());
                        consumerMessage.setBornTimestamp(messageView.getBornTimestamp());
                        consumerMessage.setDeliveryTimestamp(messageView.getDeliveryTimestamp().orElse(-1L));
                        // Turns the body buffer into a fresh byte array by decoding it as UTF-8
                        // text and encoding it back.
                        consumerMessage.setBody(StandardCharsets.UTF_8.decode(messageView.getBody()).toString().getBytes(StandardCharsets.UTF_8));
                        return convertConsumeResult(consumerSubscription.getListener().consume(consumerMessage));
                    })
                    .build();
        } catch (ClientException e) {
            // Client build failures surface as unchecked exceptions, which reach the caller of
            // start.
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches by constant name: SUCCESS maps to ConsumeResult.SUCCESS and FAILURE to
     * ConsumeResult.FAILURE. Any exception, such as a null action returned by the listener, yields
     * FAILURE, so the message counts as not consumed.
     */
    private ConsumeResult convertConsumeResult(Action action) {
        try {
            return ConsumeResult.valueOf(action.toString());
        }catch (Exception e) {
            return ConsumeResult.FAILURE;
        }
    }

    @Override
    public void shutdown() {
        if (Objects.nonNull(pushConsumer)) {
            try {
                pushConsumer.close();
                log.info("consumer [{},{},{}] shutdown.",consumerSubscription.getTopic(),consumerSubscription.getGroup(),consumerSubscription.getTag());
            } catch (IOException e) {
                // A close failure is printed and not rethrown, so shutdown does not throw
                // IOException.
                e.printStackTrace();
            }
        }
    }

    public RocketMQProperties getRocketMQProperties() {
        return rocketMQProperties;
    }

    public void setRocketMQProperties(RocketMQProperties rocketMQProperties) {
        this.rocketMQProperties = rocketMQProperties;
    }

    public ConsumerSubscription getConsumerSubscription() {
        return consumerSubscription;
    }

    public void setConsumerSubscription(ConsumerSubscription consumerSubscription) {
        this.consumerSubscription = consumerSubscription;
    }
}
