/*
 * A do-nothing expiry listener whose onMessage body is empty, so a dispatched key has no effect.
 */
package com.belvalix.circle.component.redis.listener;

public class DefaultRedisKeyExpiredMessageListener implements RedisKeyExpiredMessageListener {

  @Override
  public String listenerKey() {
    return "";
  }

  @Override
  public void onMessage(String key) {

  }
}
