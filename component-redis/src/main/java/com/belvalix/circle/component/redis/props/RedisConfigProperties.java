/*
 * Binds settings under red-circle.redis: a map of integers named initExpiry and a switch for the
 * key listener, off unless configured.
 */
package com.belvalix.circle.component.redis.props;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(RedisConfigProperties.PREFIX)
public class RedisConfigProperties {

  public static final String PREFIX = "red-circle.redis";

  /**
   * Starts as an empty map so the getter is non-null until a null is set.
   */
  private Map<String, Integer> initExpiry = new HashMap<>();

  private boolean enableKeyListener = false;

  public Map<String, Integer> getInitExpiry() {
    return this.initExpiry;
  }

  public void setInitExpiry(Map<String, Integer> initExpiry) {
    this.initExpiry = initExpiry;
  }

  public boolean isEnableKeyListener() {
    return this.enableKeyListener;
  }

  public void setEnableKeyListener(boolean enableKeyListener) {
    this.enableKeyListener = enableKeyListener;
  }
}
