package com.belvalix.circle.component.censor.api;

/**
 * Implementations choose the request subtype they read; callers pass the matching one.
 */
public interface ICensorImageService {

  /**
   * 图片审核
   *
   * @param request 请求
   * @return CensorImageResponse 返回图片审核结果
   */
  CensorImageResponse auditing(AuditingRequest request);

}
