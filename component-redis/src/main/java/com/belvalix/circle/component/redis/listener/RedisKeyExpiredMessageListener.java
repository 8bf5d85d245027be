/*
 * Contract for code handed the name of an expired key that matches its listenerKey pattern.
 */
package com.belvalix.circle.component.redis.listener;

public interface RedisKeyExpiredMessageListener {

  String listenerKey();

  void onMessage(String key);

}
