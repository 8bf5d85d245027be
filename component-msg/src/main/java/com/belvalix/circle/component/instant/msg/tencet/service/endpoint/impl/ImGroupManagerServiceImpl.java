/*
 * Creates and destroys IM groups by posting to the configured REST URLs and handing back the
 * pending response. The short createGroup form fills in a CreateGroupParam and delegates to the
 * full form, so both forms post the same way.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.GroupType;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.CreateGroupParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.sequence.IdWorkerUtils;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ImGroupManagerServiceImpl implements ImGroupManagerService {

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();
  private final ImTencetProperties imTencetProperties;

  public ImGroupManagerServiceImpl(ImTencetProperties imTencetProperties) {
    this.imTencetProperties = imTencetProperties;
  }


  @Override
  public RcHttpClient.ResponseMono<String> createGroup(Long accounts, GroupType groupType,
      String groupId) {
    // accounts must be non-null because toString() is called on it. The group name is "default#"
    // followed by an id string from IdWorkerUtils.
    return createGroup(CreateGroupParam.builder()
        .ownerAccount(accounts.toString())
        .type(groupType)
        .groupId(groupId)
        .name("default#" + IdWorkerUtils.getIdStr())
        .build());
  }


  @Override
  public RcHttpClient.ResponseMono<String> createGroup(CreateGroupParam param) {
    // param is posted exactly as given, with no checks on its fields.
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.CREATE_GROUP))
        .bodyValue(param)
        .retrieve()
        .bodyToEntity(String.class);

  }

  @Override
  public RcHttpClient.ResponseMono<String> destroyGroup(String groupId) {
    // Map.of rejects null values, so a null groupId throws NullPointerException before any request
    // is built.
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.DESTROY_GROUP))
        .bodyValue(
            Map.of(
                "GroupId", groupId
            )
        )
        .retrieve()
        .bodyToEntity(String.class);
  }

}
