/*
 * Manages group membership through the IM REST API: ban, unban, remove and add each post one
 * request to the URL ImTencetProperties gives for it. Account numbers are sent as strings. The
 * one-account and no-silence overloads lead into the list-and-silence forms, so those two methods
 * build every remove and add request.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.impl;

import com.belvalix.circle.component.instant.msg.tencet.props.ImTencetProperties;
import com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group.ImGroupMemberService;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImGroupSilenceType;
import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImRestApiEnum;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupBanMemberParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupMemberAddParam;
import com.belvalix.circle.component.instant.msg.tencet.service.param.ImGroupMemberDeleteParam;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ImGroupMemberServiceImpl implements ImGroupMemberService {

  private final RcHttpClient rcHttpClient = RcHttpClient.newRcHttpClient();
  private final ImTencetProperties imTencetProperties;

  public ImGroupMemberServiceImpl(ImTencetProperties imTencetProperties) {
    this.imTencetProperties = imTencetProperties;
  }


  @Override
  public RcHttpClient.ResponseMono<String> banGroupMember(String groupId, Long accounts,
      Integer duration, String cause) {

    // The single account is wrapped in a one-item list, and a null account is sent as the text
    // "null" through Objects.toString. duration and cause go through unchecked.
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.BAN_GROUP_MEMBER))
        .bodyValue(
            ImGroupBanMemberParam.builder()
                .groupId(groupId)
                .duration(duration)
                .description(cause)
                .accounts(List.of(Objects.toString(accounts)))
                .build()
        )
        .retrieve()
        .bodyToEntity(String.class);
  }

  @Override
  public RcHttpClient.ResponseMono<String> unBanGroupMember(String groupId, Long accounts) {
    // A HashMap is used and not Map.of, so a null groupId is sent as null instead of throwing.
    Map<String, Object> params = new HashMap<>();
    params.put("GroupId", groupId);
    // Like the other calls, the account is sent as a string.
    params.put("Members_Account", List.of(Objects.toString(accounts)));

    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.UNBAN_GROUP_MEMBER))
        .bodyValue(params)
        .retrieve()
        .bodyToEntity(String.class);
  }

  @Override
  public RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, List<Long> accounts,
      ImGroupSilenceType silenceType) {

    // silenceType must be non-null because getType() is called on it, and the reason is always an
    // empty string. Ids become strings and duplicates are dropped in first-seen order, so [7, 8,
    // 7] sends ["7", "8"].
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.DELETE_GROUP_MEMBER))
        .bodyValue(
            ImGroupMemberDeleteParam.builder()
                .groupId(groupId)
                .silence(silenceType.getType())
                .reason("")
                .memberAccounts(accounts.stream().map(Objects::toString).distinct().toList())
                .build()
        )
        .retrieve()
        .bodyToEntity(String.class);

  }

  @Override
  public RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, List<Long> accounts) {
    // Defaults the silence type to ImGroupSilenceType.No.
    return removeGroupMember(groupId, accounts, ImGroupSilenceType.No);
  }

  @Override
  public RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, Long accounts,
      ImGroupSilenceType silenceType) {
    // List.of rejects null, so a null account throws NullPointerException here before any request
    // is built.
    return removeGroupMember(groupId, List.of(accounts), silenceType);
  }

  @Override
  public RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, Long accounts) {
    return removeGroupMember(groupId, accounts, ImGroupSilenceType.No);
  }


  @Override
  public RcHttpClient.ResponseMono<String> addGroupMember(String groupId, List<Long> accounts,
      ImGroupSilenceType silenceType) {
    // Each account string is wrapped in a MemberListItem before distinct(), so duplicate ids are
    // dropped only if MemberListItem's equals treats items with the same id as equal. silenceType
    // must be non-null.
    return rcHttpClient.post()
        .uri(imTencetProperties.getServer(ImRestApiEnum.ADD_GROUP_MEMBER))
        .bodyValue(
            ImGroupMemberAddParam.builder()
                .groupId(groupId)
                .silence(silenceType.getType())
                .memberAccounts(
                    accounts.stream()
                        .map(Objects::toString)
                        .map(ImGroupMemberAddParam.MemberListItem::of).distinct()
                        .toList()
                )
                .build()
        )
        .retrieve()
        .bodyToEntity(String.class);
  }

  @Override
  public RcHttpClient.ResponseMono<String> addGroupMember(String groupId, List<Long> accounts) {
    // Defaults the silence type to ImGroupSilenceType.No.
    return addGroupMember(groupId, accounts, ImGroupSilenceType.No);
  }

  @Override
  public RcHttpClient.ResponseMono<String> addGroupMember(String groupId, Long accounts,
      ImGroupSilenceType silenceType) {
    // Follows the same List.of rule as the single-account remove: a null account throws before any
    // request is built.
    return addGroupMember(groupId, List.of(accounts), silenceType);
  }

  @Override
  public RcHttpClient.ResponseMono<String> addGroupMember(String groupId, Long accounts) {
    return addGroupMember(groupId, accounts, ImGroupSilenceType.No);
  }

}
