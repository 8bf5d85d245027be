/*
 * Declares account operations for the IM service: making a user signature, importing an account
 * with success and error callbacks, querying online status and kicking a user offline.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account;

import com.belvalix.circle.component.instant.msg.tencet.service.param.ImAccountImportParam;
import com.belvalix.circle.component.instant.msg.tencet.service.result.OnlineStatusResult;

import java.util.List;
import java.util.function.Consumer;

public interface ImAccountManagerService {

  /**
   * Takes a numeric account id, while onlineStatus takes account strings.
   */
  String genUserSig(Long accountId);

  /**
   * 推送注册Im账户.
   *
   * @param data      注册数据.
   * @param onSuccess 成功回调.
   * @param onError   失败回调.
   */
  void accountImportAsync(ImAccountImportParam data, Consumer<String> onSuccess,
      Consumer<String> onError);

  /**
   * im账户在线状态.
   */
  OnlineStatusResult onlineStatus(List<String> toAccounts);

  /**
   * 踢下线.
   */
  void kick(Long userId);

}
