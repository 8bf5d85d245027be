/*
 * Holds the message id and topic returned after a send, with Lombok accessors and an all-args
 * constructor.
 */
package com.belvalix.circle.component.mq;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MqSendResult {

    private String messageId;

    private String topic;
}
