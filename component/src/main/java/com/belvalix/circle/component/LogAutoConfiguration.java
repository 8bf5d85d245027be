package com.belvalix.circle.component;

import com.belvalix.circle.component.tencent.cls.service.ClsService;
import com.belvalix.circle.component.tencent.cls.service.Impl.ClsServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Tencent Log Service
 *
 */
@Import({LogProperties.class})
@Configuration
public class LogAutoConfiguration {

  // Exposes one ClsService built from the nested tencentCls block, only when that block names an
  // upload endpoint, so an application without CLS settings still starts.
  @Bean
  @ConditionalOnProperty(prefix = "red-circle.log.tencent-cls", name = "endpoint")
  public ClsService clsService(LogProperties properties){
    return new ClsServiceImpl(properties.getTencentCls());
  }
}
