/*
 * Wires the push component into Spring. It binds PushProperties and exposes two Umeng-based
 * senders and one Firebase sender as beans, each built from its own subsection of those
 * properties.
 */
package com.belvalix.circle.component.push;

import com.belvalix.circle.component.push.google.GoogleFirebasePushService;
import com.belvalix.circle.component.push.google.GoogleFirebasePushServiceImpl;
import com.belvalix.circle.component.push.upush.SenPushService;
import com.belvalix.circle.component.push.upush.simple.SimplePushSendService;
import com.belvalix.circle.component.push.upush.simple.SimplePushSendServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties({PushProperties.class})
public class PushAutoConfiguration {

  // Each bean here is skipped when the application already defines one of the same type, so a
  // custom implementation replaces the default.
  @Bean
  @ConditionalOnMissingBean
  public SenPushService senPushService(PushProperties properties) {
    return new SenPushService(properties.getUmeng());
  }

  // Takes the SenPushService bean, whether default or custom, and gives it the same Umeng settings
  // that bean was built with.
  @Bean
  @ConditionalOnMissingBean
  public SimplePushSendService simplePushSendService(
      SenPushService senPushService, PushProperties properties) {
    return new SimplePushSendServiceImpl(senPushService, properties.getUmeng());
  }

  @Bean
  @ConditionalOnMissingBean
  public GoogleFirebasePushService googleFirebasePushService(PushProperties properties) {
    return new GoogleFirebasePushServiceImpl(properties.getFirebase());
  }

}
