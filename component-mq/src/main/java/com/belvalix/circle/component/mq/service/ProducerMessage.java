package com.belvalix.circle.component.mq.service;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Message, including all properties needed to create it
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ProducerMessage {

    private String topic;

    private String group;

    private String tag;

    /**
     * Passed straight to the message builder as keys.
     */
    private String[] keys;

    /**
     * For delayed or timed messages, set the absolute time to send
     * In milliseconds. For example, if you want the message to be received five minutes after the current time, set this property to System.currentTimeMillis () + 5*60*1000;
     */
    private Long deliveryTimestamp;

    /**
     * Set only when not blank; messages with the same group are ordered together on ORDER topics.
     */
    private String messageGroup;

    /**
     * Sent as given; consumers receive it re-encoded as UTF-8.
     */
    private byte[] body;

}
