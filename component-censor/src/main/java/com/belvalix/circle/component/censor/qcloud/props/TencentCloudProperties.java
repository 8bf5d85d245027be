/*
 * Lombok-generated bean holding API credentials, endpoint, region and moderation attempt count
 * (default 3).
 */
package com.belvalix.circle.component.censor.qcloud.props;

import lombok.Data;

@Data
public class TencentCloudProperties {

  private String secretId;
  private String secretKey;

  private String endpoint;
  private String region;

  private Integer retrySize = 3;

}
