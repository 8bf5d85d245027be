/*
 * Carries the URL of the image to audit and is extended by requests that add provider-specific
 * fields.
 */
package com.belvalix.circle.component.censor.api;

import java.io.Serializable;

public class AuditingRequest implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * 图片地址
   */
  private String detectUrl;

  public String getDetectUrl() {
    return detectUrl;
  }

  public void setDetectUrl(String detectUrl) {
    this.detectUrl = detectUrl;
  }
}
