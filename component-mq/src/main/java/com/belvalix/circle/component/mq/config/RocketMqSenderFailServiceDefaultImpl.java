/*
 * Default failure handler that only logs the failed message as JSON at warn level, without storing
 * or retrying it.
 */
package com.belvalix.circle.component.mq.config;

import com.belvalix.circle.tool.core.json.JacksonUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocketMqSenderFailServiceDefaultImpl implements RocketMqSenderFailService {

  private static final Logger log = LoggerFactory.getLogger(RocketMqSenderFailServiceDefaultImpl.class);

  @Override
  public void add(RocketMqFailMessage rocketMqFailMessage) {
    log.warn("发送消息失败:{}", JacksonUtils.toJson(rocketMqFailMessage));
  }
}
