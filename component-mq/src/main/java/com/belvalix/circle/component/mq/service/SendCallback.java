/*
 * Receives an asynchronous send's outcome: message id on success, or the error.
 */
package com.belvalix.circle.component.mq.service;

public interface SendCallback {

  void onSuccess(String messageId,ProducerMessage message);

  void onFail(Throwable throwable);
}
