/*
 * Declares two ways to post a group message: a custom message built from any payload, and a
 * caller-built ImGroupMessageParam whose response is parsed into a Result.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group;

import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.result.Result;
import com.belvalix.circle.tool.core.http.RcHttpClient;

public interface ImGroupMessageService {

  RcHttpClient.ResponseMono<String> sendCustomMessage(String groupId, Object extend);

  RcHttpClient.ResponseMono<Result> sendMessage(ImGroupMessageParam imGroupMessageParam);
  
}
