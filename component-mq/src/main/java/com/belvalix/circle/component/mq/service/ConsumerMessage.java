package com.belvalix.circle.component.mq.service;

import java.io.Serial;
import java.io.Serializable;
import java.util.Collection;
import lombok.Data;

/**
 * A received message, as handed to a {@link MessageListener}.
 */
@Data
public class ConsumerMessage implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    private String topic;

    private String group;

    private String tag;

    private String messageId;

    private Collection<String> keys;

    private String bornHost;

    private long bornTimestamp;

    /**
     * Delivery time of a delayed message, -1 for others.
     */
    private Long deliveryTimestamp;

    private byte[] body;
}
