/*
 * Sends a newsletter message to one user or to many through ImMessageManagerService, turning
 * numeric user ids into strings. Both methods subscribe to the reply without waiting, so they
 * return before delivery and only log the outcome.
 */
package com.belvalix.circle.component.instant.msg.tencet.notice.newsletter;

import com.google.common.collect.Lists;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.account.ImMessageManagerService;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class NewsletterService {

  private final ImMessageManagerService imMessageManagerService;

  public NewsletterService(ImMessageManagerService imMessageManagerService) {
    this.imMessageManagerService = imMessageManagerService;
  }

  public void send(Long userId, NewsletterResult newsletterResult) {
    imMessageManagerService.sendNewsletterMessage(Objects.toString(userId), newsletterResult)
        .subscribe(s -> log.info("send response result:{}", s),
            response -> log.info("send response result:{}", response));
  }

  public void sendBatch(List<Long> userIds, NewsletterResult newsletterResult) {
    // Ids are split into groups of at most 100, and each group is sent as its own request; 250 ids
    // give requests of 100, 100 and 50.
    Lists.partition(userIds,100).forEach(list -> imMessageManagerService.sendBatchNewsletterMessage(list
            .stream()
            .map(Objects::toString)
            .collect(Collectors.toList()), newsletterResult)
        .subscribe(s -> log.info("sendBatch response result:{}", s),
            response -> log.error("sendBatch response result:{}", response)));
  }

}
