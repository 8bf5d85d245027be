/*
 * Declares the group member calls for banning, unbanning, removing and adding, each answered with
 * the raw response body as a ResponseMono. In ImGroupMemberServiceImpl, the overloads that take
 * one account or no ImGroupSilenceType are wrappers. They put the account in a list and default
 * the silence type to No.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.endpoint.api.im.group;

import com.belvalix.circle.component.instant.msg.tencet.service.enums.ImGroupSilenceType;
import com.belvalix.circle.tool.core.http.RcHttpClient;

import java.util.List;

public interface ImGroupMemberService {


  /**
   * The implementation passes duration and cause unchanged into the ban request as its duration
   * and description.
   */
  RcHttpClient.ResponseMono<String> banGroupMember(String groupId, Long accounts, Integer duration,
      String cause);

  RcHttpClient.ResponseMono<String> unBanGroupMember(String groupId, Long accounts);


  RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, List<Long> accounts,
      ImGroupSilenceType silenceType);

  RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, List<Long> accounts);

  RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, Long accounts,
      ImGroupSilenceType silenceType);

  RcHttpClient.ResponseMono<String> removeGroupMember(String groupId, Long accounts);

  RcHttpClient.ResponseMono<String> addGroupMember(String groupId, List<Long> accounts,
      ImGroupSilenceType silenceType);

  RcHttpClient.ResponseMono<String> addGroupMember(String groupId, List<Long> accounts);

  RcHttpClient.ResponseMono<String> addGroupMember(String groupId, Long accounts,
      ImGroupSilenceType silenceType);

  RcHttpClient.ResponseMono<String> addGroupMember(String groupId, Long accounts);


}
