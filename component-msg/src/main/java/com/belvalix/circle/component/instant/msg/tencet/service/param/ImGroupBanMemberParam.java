/*
 * Request body for muting a list of members in one group for a given duration, with an optional
 * description, serialized under the JSON keys in its JsonProperty annotations.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

/**
 * The member list field is named accounts but is written and read as Members_Account, so the
 * annotation alone fixes the JSON key.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImGroupBanMemberParam implements Serializable, RequestParam {

    /**
     * Fixed serialVersionUID for Java serialization compatibility.
     */
    private static final long serialVersionUID = 6376783053155939732L;

    /**
     * 群组ID
     */
    @JsonProperty("GroupId")
    private String groupId;

    /**
     * 需要禁言的成员ID列表
     */
    @JsonProperty("Members_Account")
    private List<String> accounts;

    /**
     * 禁言时长
     */
    @JsonProperty("Duration")
    private Integer duration;


    /**
     * 禁言说明
     */
    @JsonProperty("Description")
    private String description;

}
