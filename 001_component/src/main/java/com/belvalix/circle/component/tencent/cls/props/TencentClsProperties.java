package com.belvalix.circle.component.tencent.cls.props;

import lombok.Data;

/**
 * Plain holder bound as the nested tencentCls block; no field is validated here, so blank
 * credentials or endpoint pass through.
 */
@Data
public class TencentClsProperties {

  /**
   * 传入您的SecretId，您可以在控制台获取到SecretId的值
   */
  private String secretId;

  /**
   * 传入您的SecretKey，您可以在控制台获取到SecretKey的值
   */
  private String secretKey;

  /**
   * 日志服务接入地址：cls.tencentcloudapi.com
   */
  private String endpoint;

  /**
   * 地域
   */
  private String region;
}
