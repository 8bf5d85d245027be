package com.belvalix.circle.component.mq.service;

/**
 * Result of consuming a message, mapped to the RocketMQ consume result.
 */
public enum Action {
  /**
   * Consumption success.
   */
  SUCCESS,

  /**
   * Consumption failure.
   */
  FAILURE
}
