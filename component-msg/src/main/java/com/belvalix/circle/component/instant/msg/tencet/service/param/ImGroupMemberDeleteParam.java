/*
 * Body of a remove-members request, carrying the group, a silence flag, a reason and the accounts
 * to remove.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 删除群成员.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImGroupMemberDeleteParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  @JsonProperty("GroupId")
  private String groupId;

  /**
   * 是否静默删人: 0 否, 1 是
   */
  @JsonProperty("Silence")
  private Integer silence;

  @JsonProperty("Reason")
  private String reason;

  /**
   * A flat list of account strings, not objects as in the add request.
   */
  @JsonProperty("MemberToDel_Account")
  private List<String> memberAccounts;
}
