/*
 * Declares one group call that sends a group's custom attribute key-value pairs and is answered
 * with the raw response body as a ResponseMono.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group;

import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;

import java.util.List;

public interface ImGroupAttrService {



  RcHttpClient.ResponseMono<String> updateGroupAttr(String groupId,
      List<ImmutableKeyValuePair<String, Object>> attr);

}
