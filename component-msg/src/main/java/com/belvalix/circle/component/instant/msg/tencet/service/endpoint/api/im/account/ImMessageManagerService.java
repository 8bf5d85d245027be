/*
 * Declares message sending for the IM service. Single and batch sends take full parameter objects,
 * shortcuts take text with account strings or numeric user ids, and newsletter or customized sends
 * carry an Object payload. Every method returns a ResponseMono<String>, so the caller chooses how
 * to use the response.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account;

import com.belvalix.circle.component.instant.msg.tencet.service.param.ImBatchMessageParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImMessageParam;
import com.belvalix.circle.tool.core.http.RcHttpClient.ResponseMono;

import java.util.List;

public interface ImMessageManagerService {

  ResponseMono<String> sendMessage(ImMessageParam data);

  ResponseMono<String> sendMessageText(String fromAccount, String toAccount,
      String messageText);

  /**
   * Same as the string overload above, but the sender and receiver are given as numeric user ids.
   */
  ResponseMono<String> sendMessageText(Long fromUserId, Long toUserId, String messageText);

  ResponseMono<String> sendNewsletterMessage(String account, Object customText);

  ResponseMono<String> sendBatchNewsletterMessage(List<String> accounts, Object customText);

  /**
   * Gives no sender, unlike the sendMessageText overloads.
   */
  ResponseMono<String> sendCustomizeMessage(Long toAccount, String messageText,
      Object customText);

  ResponseMono<String> sendBatchMessage(ImBatchMessageParam data);

  /**
   * Differs from sendCustomizeBatch only in taking numeric ids rather than account strings.
   */
  ResponseMono<String> sendCustomizeBatchMessage(List<Long> toAccounts,
      String messageText, Object customText);

  ResponseMono<String> sendCustomizeBatch(List<String> toAccounts, String messageText,
      Object customText);
}
