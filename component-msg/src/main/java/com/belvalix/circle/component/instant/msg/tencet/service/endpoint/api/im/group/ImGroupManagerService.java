/*
 * Declares group creation and destruction, each answered with the raw response body as a
 * ResponseMono.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group;

import com.belvalix.circle.component.instant.msg.tencet.service.enums.GroupType;
import com.belvalix.circle.component.instant.msg.tencet.service.param.CreateGroupParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;

public interface ImGroupManagerService {

  /**
   * Shortcut form: the implementation builds a CreateGroupParam from this owner, type and id, adds
   * a generated default name, and passes it to the full form.
   */
  RcHttpClient.ResponseMono<String> createGroup(Long accounts, GroupType groupType,
      String groupId);

  RcHttpClient.ResponseMono<String> createGroup(CreateGroupParam param);

  RcHttpClient.ResponseMono<String> destroyGroup(String groupId);

}
