/*
 * Settings with Lombok accessors: a secretId/secretKey pair, an endpoint and a numeric sdkAppId.
 */
package com.belvalix.circle.component.instant.msg.tencet.props;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TrtcTencetProperties {

  private String secretId;

  private String secretKey;

  private String endpoint;

  private Long sdkAppId;

}
