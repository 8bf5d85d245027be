/*
 * Binds the red-circle.censor properties and registers an image-auditing service only when
 * red-circle.censor.active equals "qcloud", building it from the nested tencentCloud settings.
 */
package com.belvalix.circle.component.censor;

import com.belvalix.circle.component.censor.qcloud.TencentCloudCensorImageServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;

@EnableConfigurationProperties(CensorProperties.class)
public class CensorAutoConfiguration {

  /**
   * With any other active value, or none, no bean of this type is created.
   */
  @Bean
  @ConditionalOnProperty(name = "red-circle.censor.active", havingValue = "qcloud")
  public TencentCloudCensorImageServiceImpl tencentCloudCensorImageService(
      CensorProperties censorProperties) {
    return new TencentCloudCensorImageServiceImpl(
        censorProperties.getTencentCloud()
    );
  }

}
