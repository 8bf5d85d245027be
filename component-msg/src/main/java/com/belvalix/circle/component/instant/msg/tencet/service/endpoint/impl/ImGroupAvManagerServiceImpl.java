/*
 * Reads a group's online member count and retries on failure. The public method repeats a blocking
 * request until a non-negative count comes back or the tries run out, and -1 stands for failure
 * throughout.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupAvManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.util.Map;

public class ImGroupAvManagerServiceImpl implements ImGroupAvManagerService {

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();
  private final ImTencetProperties imTencetProperties;

  public ImGroupAvManagerServiceImpl(ImTencetProperties imTencetProperties) {
    this.imTencetProperties = imTencetProperties;
  }

  @Override
  public Long getOnlineMemberNum(String groupId) {
    // Allows three tries by default.
    return getOnlineMemberNum(groupId, 3);
  }

  @Override
  public Long getOnlineMemberNum(String groupId, int failRetry) {
    // Counts tries down by recursion. With failRetry 3 and every reply failing, three requests are
    // made and the fourth call returns -1 here. An input of zero or less makes no request at all.
    if (failRetry <= 0) {
      return -1L;
    }

    Long onlineMemberNum = reqGroupOnlineMemberNum(groupId);
    if (onlineMemberNum < 0L) {
      failRetry--;
      return getOnlineMemberNum(groupId, failRetry);
    }

    return onlineMemberNum;
  }


  private Long reqGroupOnlineMemberNum(String groupId) {


    // Blocks for the body. A success body yields its OnlineMemberNum as a long, and any other body
    // maps to -1L, which the caller treats as a failed try.
    return TencentIMStatusUtils
        .isSuccess(
            rcHttpClient.post()
                .uri(imTencetProperties.getServer(ImRestApiEnum.GROUP_ONLINE_MEMBER_NUM))
                .bodyValue(Map.of("GroupId", groupId))
                .retrieve()
                .bodyToEntity(String.class)
                .block(),
            object -> object.getAsJsonObject().get("OnlineMemberNum").getAsLong(),
            s -> -1L
        );
  }
}
