/*
 * Body of the create-group request. Jackson writes each field under the key in its @JsonProperty,
 * so renaming a Java field leaves the wire format unchanged. The builder or the setters fill it.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.belvalix.circle.component.instant.msg.tencet.service.enums.GroupType;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 创建群组.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class CreateGroupParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  @JsonProperty("Owner_Account")
  private String ownerAccount;

  @JsonProperty("Type")
  private GroupType type;

  @JsonProperty("GroupId")
  private String groupId;

  @JsonProperty("Name")
  private String name;
}
