/*
 * Body of a group message: sender, random value, message elements and optional offline push info.
 * Elements can be appended after building via addMsgBody.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * 发送群消息.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImGroupMessageParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  @JsonProperty("GroupId")
  private String groupId;

  @JsonProperty("From_Account")
  private String fromAccount;

  @JsonProperty("Random")
  private Integer random;

  @JsonProperty("MsgBody")
  private List<ImMsgBody> msgBody;

  @JsonProperty("OfflinePushInfo")
  private OfflinePushInfo offlinePushInfo;

  /**
   * The builder leaves msgBody null when it is not set, so the list is created on first use.
   * Returning this lets a call chain straight off build(), as the group test does.
   */
  public ImGroupMessageParam addMsgBody(ImMsgBody msgBody) {
    if (Objects.isNull(this.msgBody)) {
      this.msgBody = new ArrayList<>();
    }
    this.msgBody.add(msgBody);
    return this;
  }
}
