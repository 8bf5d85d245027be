/*
 * Maps each audit scene to the code string that getBizCode returns.
 */
package com.belvalix.circle.component.censor.api;

/**
 * 场景 Live  视频封面
 */
public enum AuditingRequestBizType {

  /**
   * 封面
   */
  LiveStream_img("LiveStream"),
  /**
   * 头像
   */
  LiveCommonImg_img("LiveCommonImg"),
  /**
   * 背景图
   */
  VoiceCommonImg_img("1688798776292020224");

  /**
   * Fixed per constant; for example, LiveStream_img gives "LiveStream".
   */
  private final String bizCode;

  AuditingRequestBizType(String bizCode) {
    this.bizCode = bizCode;
  }

  public String getBizCode() {
    return bizCode;
  }

}
