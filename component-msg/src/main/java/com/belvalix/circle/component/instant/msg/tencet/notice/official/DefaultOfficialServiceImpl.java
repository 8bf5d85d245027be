/*
 * Checks a notice and its recipients, gives the notice a generated id when it has none, and passes
 * it to ImMessageManagerService with the notice title as the title argument. Both methods
 * subscribe to the send without awaiting it, so they return before the message service replies.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.official;

import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImMessageManagerService;
import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.sequence.IdWorkerUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class DefaultOfficialServiceImpl implements OfficialService {

  private final ImMessageManagerService imMessageManagerService;

  public DefaultOfficialServiceImpl(ImMessageManagerService imMessageManagerService) {
    this.imMessageManagerService = imMessageManagerService;
  }

  @Override
  public void send(final Long toAccount, NoticeExtParam param) {
    if (Objects.isNull(toAccount)) {
      throw new IllegalArgumentException("param [toAccounts] isEmpty.");
    }
    if (Objects.isNull(param)) {
      throw new IllegalArgumentException("param [param] required.");
    }
    // The generated id is written back into the caller's param, so a reused param keeps that id on
    // later sends.
    if (Objects.isNull(param.getId())) {
      param.setId(genDefaultId());
    }
    imMessageManagerService.sendCustomizeMessage(toAccount, param.getTitle(), param)
        .subscribe(s -> System.out.println(s));
  }

  @Override
  public void sendBatch(List<Long> toAccounts, NoticeExtParam param) {
    if (CollectionUtils.isEmpty(toAccounts)) {
      throw new IllegalArgumentException("param [toAccounts] isEmpty.");
    }
    if (Objects.isNull(param)) {
      throw new IllegalArgumentException("param [param] required.");
    }
    if (Objects.isNull(param.getId())) {
      param.setId(genDefaultId());
    }
    // Duplicate recipients are dropped in first-seen order, so [3, 1, 3] is sent as [3, 1].
    imMessageManagerService.sendCustomizeBatchMessage(distinct(toAccounts), param.getTitle(), param)
        .subscribe(s -> {
        });
  }

  private List<Long> distinct(List<Long> toAccounts) {
    return toAccounts.stream().distinct().collect(Collectors.toList());
  }

  private Long genDefaultId() {
    return IdWorkerUtils.getId();
  }
}
