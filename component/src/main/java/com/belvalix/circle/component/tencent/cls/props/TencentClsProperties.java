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
   * 日志上传地址 (如 ap-guangzhou.cls.tencentcs.com, 或 http(s)://host:port)
   */
  private String endpoint;
  /**
   * 日志检索 API 地址 (云 API 3.0)
   */
  private String apiEndpoint = "cls.tencentcloudapi.com";

  /**
   * 地域
   */
  private String region;
}
