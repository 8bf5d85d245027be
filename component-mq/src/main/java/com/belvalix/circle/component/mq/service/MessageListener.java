package com.belvalix.circle.component.mq.service;

/**
 * A wrapper to do consume logic
 */
public interface MessageListener {

  /**
   * Consumes one message.
   *
   * @param message received message
   * @return consumption result
   */
  Action consume(ConsumerMessage message);

}
