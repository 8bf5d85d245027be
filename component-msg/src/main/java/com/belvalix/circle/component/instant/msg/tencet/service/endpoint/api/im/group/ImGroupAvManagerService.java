/*
 * Declares lookups of a group's online member count, with or without a retry limit.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group;

public interface ImGroupAvManagerService {

  Long getOnlineMemberNum(String groupId);

  Long getOnlineMemberNum(String groupId, int failRetry);


}
