/*
 * Body of an add-members request: the group, a silence flag and a list of member entries, each
 * entry wrapping one account.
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
 * 增加群成员.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImGroupMemberAddParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  @JsonProperty("GroupId")
  private String groupId;

  /**
   * 是否静默加人: 0 否, 1 是
   */
  @JsonProperty("Silence")
  private Integer silence;

  /**
   * Sent as objects with a Member_Account key, unlike the delete request, which sends plain
   * account strings.
   */
  @JsonProperty("MemberList")
  private List<MemberListItem> memberAccounts;

  /**
   * 待添加的成员.
   */
  @Getter
  @Setter
  @EqualsAndHashCode
  @AllArgsConstructor
  @NoArgsConstructor
  @ToString
  public static class MemberListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("Member_Account")
    private String memberAccount;

    /**
     * MemberListItem has no builder; this factory wraps one account through the all-args
     * constructor.
     */
    public static MemberListItem of(String memberAccount) {
      return new MemberListItem(memberAccount);
    }
  }
}
