/*
 * Posts group messages to the IM REST API's group message URL. sendCustomMessage wraps any payload
 * in a custom body and goes through sendGroupMessage, which builds the param itself. sendMessage
 * instead takes a ready-made param, turns it into JSON text first and parses the answer into a
 * Result.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupMessageService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImMsgBody;
import com.belvalix.circle.component.instant.msg.tencet.service.param.MessageBody;
import com.belvalix.circle.component.instant.msg.tencet.service.result.Result;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.belvalix.circle.tool.core.json.JacksonUtils;
import com.belvalix.circle.tool.core.num.NumUtils;

public class ImGroupMessageServiceImpl implements ImGroupMessageService {

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();
  private final ImTencetProperties imTencetProperties;

  public ImGroupMessageServiceImpl(ImTencetProperties imTencetProperties) {
    this.imTencetProperties = imTencetProperties;
  }

  @Override
  public RcHttpClient.ResponseMono<String> sendCustomMessage(String groupId, Object data) {
    // The payload is wrapped by MessageBody.customBody with its first argument fixed to
    // "customBody".
    return sendGroupMessage(groupId, MessageBody.customBody("customBody", data));
  }

  private RcHttpClient.ResponseMono<String> sendGroupMessage(String groupId, ImMsgBody msgBody) {
    // Each message gets NumUtils.getRandomInt(9) as its random field, and the single body is added
    // through addMsgBody after build().
    return this.rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.GROUP_MESSAGE))
        .bodyValue(
            ImGroupMessageParam.builder()
                .groupId(groupId)
                .random(NumUtils.getRandomInt(9))
                .build()
                .addMsgBody(msgBody)
        )
        .retrieve()
        .bodyToEntity(String.class);
  }

  @Override
  public RcHttpClient.ResponseMono<Result> sendMessage(ImGroupMessageParam param) {
    // The body is sent as the JSON string from JacksonUtils rather than as the object, so
    // Jackson's mapping of the param decides the field names on the wire.
    String body = JacksonUtils.toJson(param);
    return this.rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.GROUP_MESSAGE))
        .bodyValue(body)
        .retrieve()
        .bodyToEntity(Result.class);
  }


}
