/*
 * Extends the basic audit request with a scene whose code selects the audit policy, and offers
 * factories that set both fields in one call.
 */
package com.belvalix.circle.component.censor.api;

public class TencentCloudAuditingRequest extends AuditingRequest {

  private static final long serialVersionUID = 1L;

  private AuditingRequestBizType bizType;

  /**
   * Callers pick the scene explicitly.
   */
  public static TencentCloudAuditingRequest of(String detectUrl, AuditingRequestBizType bizType) {
    TencentCloudAuditingRequest request = new TencentCloudAuditingRequest();
    request.setDetectUrl(detectUrl);
    request.setBizType(bizType);
    return request;
  }

  /**
   * Defaults the scene to LiveCommonImg_img, so the bizType code is "LiveCommonImg".
   */
  public static TencentCloudAuditingRequest of(String detectUrl) {
    TencentCloudAuditingRequest request = new TencentCloudAuditingRequest();
    request.setDetectUrl(detectUrl);
    request.setBizType(AuditingRequestBizType.LiveCommonImg_img);
    return request;
  }

  public AuditingRequestBizType getBizType() {
    return bizType;
  }

  public void setBizType(AuditingRequestBizType bizType) {
    this.bizType = bizType;
  }

}
