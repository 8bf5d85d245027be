/*
 * Pairs a RocketMQ client service provider with the producer it built so both can be held
 * together, and lets the holder shut the producer down.
 */
package com.belvalix.circle.component.mq.service;

import java.io.IOException;
import java.util.Objects;

import lombok.Data;
import org.apache.rocketmq.client.apis.ClientServiceProvider;

@Data
public class RocketMQProducerMapping {

  private ClientServiceProvider provider;

  private org.apache.rocketmq.client.apis.producer.Producer producer;

  public RocketMQProducerMapping(final ClientServiceProvider provider,
      final org.apache.rocketmq.client.apis.producer.Producer producer) {
    this.provider = provider;
    this.producer = producer;
  }

  /**
   * Skips a null producer; an IOException from closing is printed, not rethrown.
   */
  public void close() {
    try {
      if (Objects.nonNull(producer)) {
        producer.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

}
