package com.belvalix.circle.component.mq.service;

/**
 * Built-in topics; the topic name is the constant's name.
 */
public enum FixedTopic implements Topic {

    /**
     * Each constant's name is also its topic name and a default key in RocketMQProperties topics.
     */
    RC_DEFAULT_APP_ORDINARY,

    RC_DEFAULT_APP_ORDER,

    RC_DEFAULT_APP_DELAYED;

    @Override
    public String getTopic() {
        return this.name();
    }
}
