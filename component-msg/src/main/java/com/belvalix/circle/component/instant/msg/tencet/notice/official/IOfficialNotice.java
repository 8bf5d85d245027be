/*
 * Supplies the type string that NoticeExtParam's builder stores as noticeType.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.official;

/**
 * 官方消息类型.
 */
public interface IOfficialNotice {

  String getType();

}
