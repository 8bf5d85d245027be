/*
 * Sends a group's custom attributes to the IM REST API. The group id and attribute pairs go into
 * an ImGroupCustomAttrUpdateParam, which is posted to the configured URL. The pending request is
 * returned as a ResponseMono for the caller to subscribe to or block on.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupAttrService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupCustomAttrUpdateParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;

import java.util.List;

public class ImGroupAttrServiceImpl implements ImGroupAttrService {

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();
  private final ImTencetProperties imTencetProperties;

  public ImGroupAttrServiceImpl(ImTencetProperties imTencetProperties) {
    this.imTencetProperties = imTencetProperties;
  }


  @Override
  public RcHttpClient.ResponseMono<String> updateGroupAttr(String groupId,
      List<ImmutableKeyValuePair<String, Object>> attr) {
    // Neither groupId nor attr is checked here; both are passed straight to the param builder, and
    // the raw body is left for the caller to judge.
    return this.rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.UPDATE_GROUP_CUSTOM_ATTR))
        .bodyValue(ImGroupCustomAttrUpdateParam.builder().groupId(groupId).groupAttr(attr).build())
        .retrieve()
        .bodyToEntity(String.class);
  }
}
