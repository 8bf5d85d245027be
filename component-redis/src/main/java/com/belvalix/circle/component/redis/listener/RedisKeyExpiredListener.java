/*
 * Receives Redis key-expired events through the listener container and fans each one out to the
 * registered listeners. The expired key's name is decoded from the message body as UTF-8. It then
 * goes to every listener whose Ant-style listenerKey pattern matches it. Listeners with a blank
 * pattern are skipped. An exception from one listener is printed and does not stop the rest.
 */
package com.belvalix.circle.component.redis.listener;

import com.belvalix.circle.tool.core.text.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.listener.KeyExpirationEventMessageListener;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.PathMatcher;

/**
 * 监听key过期失效事件
 */
public class RedisKeyExpiredListener extends KeyExpirationEventMessageListener {

  private static final Logger log = LoggerFactory.getLogger(RedisKeyExpiredListener.class);

  private final List<RedisKeyExpiredMessageListener> messageListeners;
  /**
   * Ant matching with the default "/" separator, so the pattern "order:*" matches "order:42".
   */
  private final PathMatcher pathMatcher = new AntPathMatcher();

  /**
   * Creates new {@link MessageListener} for {@code __keyevent@*__:expired} messages.
   *
   * @param listenerContainer must not be {@literal null}.
   */
  public RedisKeyExpiredListener(RedisMessageListenerContainer listenerContainer,
      List<RedisKeyExpiredMessageListener> messageListeners) {
    super(listenerContainer);
    // With a null parameter this listener does not set notify-keyspace-events on the server, so
    // events arrive only if the server already publishes expirations.
    setKeyspaceNotificationsConfigParameter(null);
    this.messageListeners = messageListeners;
  }

  @Override
  public void onMessage(Message message, byte[] pattern) {
    String key = new String(message.getBody(), StandardCharsets.UTF_8);
    messageListeners.forEach(redisKeyExpiredMessageListener -> {
      if (StringUtils.isBlank(redisKeyExpiredMessageListener.listenerKey())) {
        return;
      }
      if (this.pathMatcher.match(redisKeyExpiredMessageListener.listenerKey(), key)) {
        try {
          redisKeyExpiredMessageListener.onMessage(key);
        } catch (Exception e) {
          // Catching here keeps the remaining listeners in the forEach running.
          e.printStackTrace();
        }
      }
    });
  }

}
