package com.belvalix.circle.component.mq.config;

/**
 * rocketMQ 发送消息失败处理服务
 *
 */
public interface RocketMqSenderFailService {

  /**
   * 记录当前失败消息
   *
   * @param rocketMqFailMessage 失败消息
   */
  void add(RocketMqFailMessage rocketMqFailMessage);

}
