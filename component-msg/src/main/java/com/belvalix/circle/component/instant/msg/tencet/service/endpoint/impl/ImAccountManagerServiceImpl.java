/*
 * Implements account calls against the IM REST API. It signs a user token locally with TLSSigAPIv2
 * and posts import, online-status and kick requests to URLs taken from ImTencetProperties. Import
 * reports its outcome through optional callbacks, online status blocks until the result is parsed,
 * and kick is sent without reading the answer.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.google.common.collect.Maps;
import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImAccountManagerService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImAccountImportParam;
import com.belvalix.circle.component.instant.msg.tencet.service.result.OnlineStatusResult;
import com.belvalix.circle.tool.core.http.RcHttpClient;
import com.tencentyun.TLSSigAPIv2;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ImAccountManagerServiceImpl implements ImAccountManagerService {

  private final ImTencetProperties imTencetProperties;
  /**
   * Built per instance from the default builder, while the other services here use
   * RcHttpClient.newRcHttpClient().
   */
  private final RcHttpClient rcHttpClient = RcHttpClient.builder().build();

  public ImAccountManagerServiceImpl(ImTencetProperties imProperties) {
    this.imTencetProperties = imProperties;
  }

  @Override
  public String genUserSig(Long accounts) {
    // A new signer is created on every call from the configured app id and key. The account
    // becomes its decimal string, so a null account signs the text "null". The token lifetime
    // comes from getExpire().
    return new TLSSigAPIv2(
        imTencetProperties.getAppId(),
        imTencetProperties.getKey()
    ).genUserSig(Objects.toString(accounts), imTencetProperties.getExpire());
  }

  @Override
  public void accountImportAsync(ImAccountImportParam imAccountImportParam,
      Consumer<String> success, Consumer<String> fail) {
    rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.REGISTER))
        .bodyValue(imAccountImportParam)
        .retrieve()
        .bodyToEntity(String.class)
        .subscribe(s -> {
          // A body that TencentIMStatusUtils accepts as success goes to success, and any other
          // body goes to fail. Either callback may be null, and it is then skipped.
          if (TencentIMStatusUtils.isSuccess(s)) {
            if (Objects.nonNull(success)) {
              success.accept(s);
            }
            return;
          }
          if (Objects.nonNull(fail)) {
            fail.accept(s);
          }
        }, response -> {
          // A timeout, connection error or error status also goes to fail, with whatever body came.
          if (Objects.nonNull(fail)) {
            fail.accept(response.getBody());
          }
        });
  }

  @Override
  public OnlineStatusResult onlineStatus(List<String> users) {
    Map<String, Object> map = Maps.newHashMap();
    // The user list is sent unchanged under To_Account, and block() holds the calling thread until
    // the answer is parsed into OnlineStatusResult.
    map.put("To_Account", users);
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.ONLINE_STATUS))
        .bodyValue(map)
        .retrieve()
        .bodyToEntity(OnlineStatusResult.class)
        .block();
  }

  @Override
  public void kick(Long account) {
    Map<String, Object> map = Maps.newHashMap();
    map.put("UserID", account);
    // subscribe() with no handlers only fires the request; the response and any error are dropped,
    // so the caller never learns whether the kick worked.
    rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.KICK))
        .bodyValue(map)
        .retrieve()
        .bodyToEntity(String.class)
        .subscribe();

  }

}
