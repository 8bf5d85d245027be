package com.belvalix.circle.component.mq.service;

/**
 * Consumer interface
 */
public interface Consumer {

  /**
   * The consumer needs to call the API to start
   */
  void start();

  /**
   * The consumer needs to call the API to close, generally bound destroy method
   */
  void shutdown();

}
