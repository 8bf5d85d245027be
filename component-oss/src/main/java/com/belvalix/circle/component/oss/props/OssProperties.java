/*
 * Binds Spring Boot settings under the red-circle.oss prefix into one holder whose nested object
 * carries the Aliyun OSS endpoint settings.
 */
package com.belvalix.circle.component.oss.props;

import com.belvalix.circle.component.oss.aliyun.props.AliYunOssEndpointProperties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = OssProperties.PREFIX)
public class OssProperties {

  public static final String PREFIX = "red-circle.oss";

  /**
   * Starts as an empty instance, so it is not null when no aliYun keys are configured.
   */
  private AliYunOssEndpointProperties aliYun = new AliYunOssEndpointProperties();

}
