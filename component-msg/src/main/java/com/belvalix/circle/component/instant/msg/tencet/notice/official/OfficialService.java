/*
 * Declares sending a notice to one account or to a list of accounts.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.official;

import java.util.List;

public interface OfficialService {

  void send(Long toAccounts, NoticeExtParam param);

  void sendBatch(List<Long> toAccounts, NoticeExtParam param);
}
