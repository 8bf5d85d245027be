package com.belvalix.circle.component.mq.service;

/**
 * Producer interface
 */
public interface Producer {

  /**
   * The producer needs to call the API to start
   */
  void start();

  /**
   * The producer needs to call the API to close, generally bound destroy method
   */
  void shutdown();


  /**
   * sync send
   *
   * @param message message to send
   * @return message id, or null if sending failed
   */
  String send(ProducerMessage message);
  /**
   * async send
   *
   * @param message message to send
   * @param sendCallback notified with the result
   */
   void sendAsync(ProducerMessage message, SendCallback sendCallback);

}
