/*
 * Declares the log operations the CLS component exposes: uploading a loggable object to a topic
 * and searching stored logs.
 */
package com.belvalix.circle.component.tencent.cls.service;

import com.belvalix.circle.component.tencent.cls.request.ClsLogSearchQry;
import com.belvalix.circle.component.tencent.cls.response.ClsLogSearchResult;

public interface ClsService {

  /**
   * 发送日志.
   *
   * @param topic  日志插入主题
   * @param logReq 日志发送类.
   */
  void upload(String topic, ToClsLog logReq);

  ClsLogSearchResult search(ClsLogSearchQry searchQry);

}
