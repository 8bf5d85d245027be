package com.belvalix.circle.component.mq.service;

import lombok.Data;

/**
 * What one consumer subscribes to: topic, consumer group, tag filter and the listener called.
 */
@Data
public class ConsumerSubscription {

    private String topic;

    private String group;

    private String tag;

    private MessageListener listener;
}
