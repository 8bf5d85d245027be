/*
 * When red-circle.redis.enable-key-listener is true, registers a listener container on the Redis
 * connection, a default listener for expired-key messages, and a RedisKeyExpiredListener. All
 * three share the same property check, so they are registered together or not at all.
 */
package com.belvalix.circle.component.redis;

import com.belvalix.circle.component.redis.listener.DefaultRedisKeyExpiredMessageListener;
import com.belvalix.circle.component.redis.listener.RedisKeyExpiredListener;
import com.belvalix.circle.component.redis.listener.RedisKeyExpiredMessageListener;

import java.util.List;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

/**
 * RedisKeyExpiredListener Automatic configuration classes.
 *
 */
public class RedisKeyExpiredListenerAutoConfiguration {

  @ConditionalOnProperty(name = "red-circle.redis.enable-key-listener", havingValue = "true")
  @Bean
  public RedisMessageListenerContainer redisMessageListenerContainer(
      RedisConnectionFactory connectionFactory) {
    RedisMessageListenerContainer container = new RedisMessageListenerContainer();
    // The container subscribes over the application's connection factory.
    container.setConnectionFactory(connectionFactory);
    return container;
  }

  @ConditionalOnProperty(name = "red-circle.redis.enable-key-listener", havingValue = "true")
  @Bean
  public DefaultRedisKeyExpiredMessageListener defaultRedisKeyExpiredMessageListener(){
    return new DefaultRedisKeyExpiredMessageListener();
  }

  @ConditionalOnProperty(name = "red-circle.redis.enable-key-listener", havingValue = "true")
  @Bean
  public RedisKeyExpiredListener redisKeyExpiredListener(
      RedisMessageListenerContainer redisMessageListenerContainer,
      List<RedisKeyExpiredMessageListener> messageListeners
  ) {
    // The list holds every RedisKeyExpiredMessageListener bean in the context, so
    // application-defined listeners are passed alongside the default one.
    return new RedisKeyExpiredListener(redisMessageListenerContainer, messageListeners);
  }

}
