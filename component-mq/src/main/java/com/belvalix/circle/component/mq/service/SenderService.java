/*
 * Checks a MessageEvent, fills in a default topic when none is set, turns the event into a
 * ProducerMessage and hands it to the producer's asynchronous send. The one-argument send supplies
 * its own callback. That callback ignores success, and on failure it logs the event and records it
 * through the failure service for later handling. Callers must set a tag and a body. The event
 * object is changed in place when its topic is blank.
 */
package com.belvalix.circle.component.mq.service;

import com.belvalix.circle.component.mq.MessageEvent;
import com.belvalix.circle.component.mq.config.RocketMqFailMessage;
import com.belvalix.circle.component.mq.config.RocketMqSenderFailService;
import com.belvalix.circle.tool.core.date.DateUtils;
import com.belvalix.circle.tool.core.text.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MQ事件推送
 */
public class SenderService {

  private static final Logger log = LoggerFactory.getLogger(SenderService.class);

  private final RocketMQProducer rocketMQProducer;

  private final RocketMqSenderFailService rocketMqSenderFailService;

  public SenderService(RocketMQProducer rocketMQProducer,
      RocketMqSenderFailService rocketMqSenderFailService) {
    this.rocketMQProducer = rocketMQProducer;
    this.rocketMqSenderFailService = rocketMqSenderFailService;

  }

  /**
   * Default callback: a failed send is stored as an unprocessed fail record, keyed by the event's
   * consume id, that expires seven days after creation.
   */
  public void sendEventMessage(MessageEvent event) {
    this.sendEventMessage(event, new SendCallback() {
      @Override
      public void onSuccess(String messageId, ProducerMessage message) {
      }

      @Override
      public void onFail(Throwable throwable) {
        log.error("SenderService.sendEventMessage onFail: {},{}", throwable.getMessage(),
            event.toJson());
        rocketMqSenderFailService.add(
            RocketMqFailMessage.builder()
                .id(event.getConsumeId())
                .topic(event.getTopic()).messageGroup(event.getMessageGroup()).tag(event.getTag())
                .errorMsg(throwable.getMessage())
                .body(event.getBody())
                .startDeliverTime(event.getStartDeliverTime())
                .process(Boolean.FALSE).createTime(DateUtils.now())
                .updateTime(DateUtils.now()).expiredTime(DateUtils.nowPlusDays(7))
                .build()
        );
      }
    });
  }

  /**
   * Validation runs first because topic defaulting reads the event and would fail on null, and the
   * topic must be settled before conversion copies it.
   */
  public void sendEventMessage(MessageEvent event, SendCallback sendCallback) {
    checkEvent(event);
    checkSetDefaultTopic(event);
    rocketMQProducer.sendAsync(convertMessage(event), sendCallback);
  }

  private void checkSetDefaultTopic(MessageEvent event) {
    if (StringUtils.isNotBlank(event.getTopic())) {
      return;
    }

    // A delayed start takes priority: if the start deliver time check holds, the delayed topic is
    // chosen even when the order check would also hold.
    if (event.checkStartDeliverTimeMessage()) {
      // 设置延迟队列
      event.setTopic(FixedTopic.RC_DEFAULT_APP_DELAYED.getTopic());

    } else if (event.checkOrderMessage()) {
      // 设置顺序队列
      event.setTopic(FixedTopic.RC_DEFAULT_APP_ORDER.getTopic());

    } else {
      // 默认设置为普通消息
      event.setTopic(FixedTopic.RC_DEFAULT_APP_ORDINARY.getTopic());
    }
  }

  private ProducerMessage convertMessage(MessageEvent event) {
    return ProducerMessage.builder()
        .topic(event.getTopic())
        .tag(event.getTag())
        .messageGroup(event.getMessageGroup())
        .keys(new String[]{event.messageKey()})
        .body(event.toBytes(StandardCharsets.UTF_8))
        .deliveryTimestamp(
            event.checkStartDeliverTimeMessage() ? event.getStartDeliverTime() : null)
        .build();
  }

  private void checkEvent(MessageEvent event) {
    if (Objects.isNull(event)) {
      throw new IllegalArgumentException("SenderService.sendObject event is null.");
    }
    if (StringUtils.isBlank(event.getTag())) {
      throw new IllegalArgumentException("SenderService.sendObject tag isBlank.");
    }
    if (StringUtils.isBlank(event.getBody())) {
      throw new IllegalArgumentException("SenderService.sendObject body isBlank.");
    }
  }

}
