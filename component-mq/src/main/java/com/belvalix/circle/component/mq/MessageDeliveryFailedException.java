/*
 * Unchecked exception for a failed message delivery, carrying only the given message text.
 */
package com.belvalix.circle.component.mq;

/**
 * @Description 消息投递失败异常
 **/
public class MessageDeliveryFailedException extends RuntimeException {

    public MessageDeliveryFailedException(final String originExMessage) {
        super(originExMessage);
    }

}
