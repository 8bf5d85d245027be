/*
 * Sends messages through RocketMQ with one client producer per topic named in the properties.
 * start builds a provider and a producer for each configured topic and keeps them in a map keyed
 * by topic name. send, sendAsync and message conversion all look the topic up there, so start must
 * run before any send, and an unconfigured topic is rejected. shutdown closes every mapping and
 * empties the map.
 */
package com.belvalix.circle.component.mq.service;

import com.belvalix.circle.component.mq.props.RocketMQProperties;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.rocketmq.client.apis.ClientException;
import org.apache.rocketmq.client.apis.ClientServiceProvider;
import org.apache.rocketmq.client.apis.message.Message;
import org.apache.rocketmq.client.apis.message.MessageBuilder;
import org.apache.rocketmq.client.apis.producer.SendReceipt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RocketMQ implementation of the producer, one client producer per configured topic
 */
public class RocketMQProducer implements Producer{

    private static final Logger log = LoggerFactory.getLogger(RocketMQProducer.class);

    private RocketMQProperties rocketMQProperties;

    /**
     * Filled by start and emptied by shutdown; a plain HashMap, looked up on each send.
     */
    private final Map<String,RocketMQProducerMapping> producerMapping = new HashMap<>();

    public RocketMQProducer() {
    }

    public RocketMQProducer(RocketMQProperties rocketMQProperties) {
        this.rocketMQProperties = rocketMQProperties;
    }

    /**
     * Builds the client message with the message builder of the provider registered for the
     * message's topic. Topic, keys and body are always set, while delivery timestamp, tag and
     * message group are set only when present or non-blank.
     */
    private Message convertMessage(ProducerMessage producerMessage) {
        if (Objects.isNull(producerMessage)) {
            throw new IllegalArgumentException("producerMessage is null.");
        }
        MessageBuilder messageBuilder = getRocketMQProducerMapping(producerMessage.getTopic()).getProvider()
                .newMessageBuilder()
                .setTopic(producerMessage.getTopic())
                // A message without keys is sent with none.
                .setKeys(Objects.requireNonNullElse(producerMessage.getKeys(), new String[0]))
                .setBody(producerMessage.getBody());
        if (Objects.nonNull(producerMessage.getDeliveryTimestamp())) {
            messageBuilder.setDeliveryTimestamp(producerMessage.getDeliveryTimestamp());
        }
        if (StringUtils.isNotBlank(producerMessage.getTag())) {
            messageBuilder.setTag(producerMessage.getTag());
        }
        if (StringUtils.isNotBlank(producerMessage.getMessageGroup())) {
            messageBuilder.setMessageGroup(producerMessage.getMessageGroup());
        }
        return messageBuilder.build();
    }

    /**
     * Throws IllegalArgumentException for a topic with no producer, for example any topic not in
     * the properties' topics map, or every topic before start has run.
     */
    private RocketMQProducerMapping getRocketMQProducerMapping(String topic) {
        RocketMQProducerMapping mapping = producerMapping.get(topic);
        if (Objects.isNull(mapping)) {
            throw new IllegalArgumentException("Not Topic RocketMQProducerMapping.");
        }
        return mapping;
    }

    @Override
    public void start() {
       // The topic type is only logged; each producer is built the same way and bound to its one
       // topic.
       rocketMQProperties
               .getTopics()
               .forEach((topicKey,topicType) ->{
                   try {
                       ClientServiceProvider provider = ClientServiceProvider.loadService();
                       org.apache.rocketmq.client.apis.producer.Producer producer = provider.newProducerBuilder()
                               .setClientConfiguration(rocketMQProperties.newClientConfiguration())
                               .setTopics(topicKey)
                               .build();
                       producerMapping.put(topicKey,new RocketMQProducerMapping(provider,producer));
                       log.info("create Provider: {}={}",topicKey,topicType);
                   } catch (Throwable e) {
                       // The first failure stops the loop, leaving the producers built before it
                       // in the map.
                       throw new RuntimeException(e);
                   }
               });
    }

    @Override
    public void shutdown() {
        if (CollectionUtils.isNotEmpty(producerMapping)) {
            producerMapping.values().forEach(mapping ->{
                mapping.close();
                log.info("producer [{}] close.",mapping.getProducer());
            });
            // Clearing the map lets a later start build the producers again.
            producerMapping.clear();
        }
    }

    @Override
    public String send(ProducerMessage message) {
        org.apache.rocketmq.client.apis.producer.Producer producer = getRocketMQProducerMapping(message.getTopic()).getProducer();
        if (Objects.isNull(producer)) {
            throw new IllegalArgumentException("Topic="+message.getTopic()+" config error.");
        }
        try {
            // Blocks until the broker returns a receipt; on a client error the trace is printed
            // and null is returned instead of an id.
            SendReceipt sendReceipt = producer.send(convertMessage(message));
            return sendReceipt.getMessageId().toString();
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void sendAsync(ProducerMessage message, SendCallback sendCallback) {
        org.apache.rocketmq.client.apis.producer.Producer producer = getRocketMQProducerMapping(message.getTopic()).getProducer();
        if (Objects.isNull(producer)) {
            throw new IllegalArgumentException("Topic="+message.getTopic()+" config error.");
        }
        // Conversion runs on the calling thread, so its exceptions reach the caller rather than
        // the callback.
        CompletableFuture<SendReceipt> completableFuture = producer.sendAsync(convertMessage(message));
        ExecutorService executorService = Executors.newCachedThreadPool();
        // The callback runs on the executor: onFail with the error, onFail when the receipt has no
        // message id, and otherwise onSuccess with the id and the original message.
        completableFuture.whenCompleteAsync((sendReceipt,throwable) ->{
            if (null != throwable) {
                sendCallback.onFail(throwable);
            } else {
                if (Objects.isNull(sendReceipt.getMessageId())) {
                    sendCallback.onFail(new RuntimeException("message Id is null."));
                }else {
                    sendCallback.onSuccess(sendReceipt.getMessageId().toString(),message);
                }
            }
        },executorService);
    }

    /**
     * Must be set before start, which reads the topics and client settings from it.
     */
    public void setRocketMQProperties(RocketMQProperties rocketMQProperties) {
        this.rocketMQProperties = rocketMQProperties;
    }

}
