/*
 * Names the kinds of message a topic can be set up to carry.
 */
package com.belvalix.circle.component.mq.service;

public enum TopicType {

  /**
   * 普通消息
   */
  ORDINARY,
  /**
   * Order-Message
   */
  ORDER,
  /**
   * 延时消息
   */
  DELAYED,
  /**
   * 事务消息
   */
  TRANSACTIONAL,

}
