/*
 * Creates and deletes kicking rules through a REST service over HTTP, blocking until each reply
 * arrives. Both requests send JSON bodies that include the configured app id. Each call also sends
 * an Authorization header built fresh from the properties. AgoraApiUtils decides whether a reply's
 * status counts as success.
 */
package com.belvalix.circle.component.instant.msg.agora.endpoint.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belvalix.circle.component.instant.msg.agora.AgoraApiEnum;
import com.belvalix.circle.component.instant.msg.agora.AgoraProperties;
import com.belvalix.circle.component.instant.msg.agora.endpoint.api.param.KickingRuleParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AgoraApiImpl implements AgoraApi {

  private final AgoraProperties agoraProperties;

  private final RcHttpClient rcHttpClient = RcHttpClient.builder().build();

  public AgoraApiImpl(AgoraProperties agoraProperties) {
    this.agoraProperties = agoraProperties;
  }


  @Override
  public Long kickingRule(KickingRuleParam param) {
    // Map.of below throws NullPointerException for any null value, so the app id and every field
    // of param must be set.
    String result = rcHttpClient
        .post()
        .contentType("application/json")
        .headers(headers())
        .uri(agoraProperties.getRestApi(AgoraApiEnum.CREATE_KICKING_RULE))
        .bodyValue(Map.of(
            "appid", agoraProperties.getAppId(),
            "cname", param.getCname(),
            "uid", param.getUid(),
            "ip", param.getIp(),
            "time_in_seconds", param.getTimeInSeconds(),
            "privileges", param.getPrivileges()
        ))
        .retrieve()
        .bodyToEntity(String.class)
        .block();

    // A null body returns -1, the same value as a failed status, so callers cannot tell the two
    // apart.
    if (Objects.isNull(result)) {
      return -1L;
    }

    JsonObject asJsonObject = JsonParser.parseString(result).getAsJsonObject();
    if (!AgoraApiUtils.isSuccess(asJsonObject)) {
      return -1L;
    }
    // Reached only on success; the new rule's id is read from the reply's id field.
    return asJsonObject.get("id").getAsLong();
  }

  @Override
  public boolean delKickingRule(Long id) {
    // Unlike the Map.of in kickingRule, this HashMap accepts a null id.
    Map map = new HashMap<>();
    map.put("appid", agoraProperties.getAppId());
    map.put("id", id);
    // Returns false for a blank reply or one whose status is not exactly "success".
    return AgoraApiUtils.isSuccess(rcHttpClient
        .del()
        .contentType("application/json")
        .headers(headers())
        .uri(agoraProperties.getRestApi(AgoraApiEnum.DELETE_KICKING_RULE))
        .bodyValue(map)
        .retrieve()
        .bodyToEntity(String.class)
        .block());
  }


  private Map<String, String> headers() {
    return Map.of("Authorization", agoraProperties.createAuthorization());
  }


}
