/*
 * Serializable payload attached to a push message, carrying a message id, origin platform, notice
 * type, page link and free-form extension data; Lombok generates accessors, a builder and both
 * constructors.
 */
package com.belvalix.circle.component.push.model;

import com.belvalix.circle.component.core.enums.ISysOriginPlatform;

import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class PushMsgBody implements Serializable {

  private static final long serialVersionUID = 3776448614204863896L;

  /**
   * 消息 id
   */
  private Long id;

  /**
   * 系统平台
   */
  private ISysOriginPlatform sysPlatform;

  /**
   * 消息类型
   */
  private PushNoticeType noticeType;

  /**
   * 页面链接
   */
  private String link;

  /**
   * 消息扩展内容
   */
  private Object expand;
}
