/*
 * Holds the channel, user, IP, duration and privileges of a kicking rule, with chainable setters
 * generated by Lombok; AgoraApiImpl copies each field into its request body.
 */
package com.belvalix.circle.component.instant.msg.agora.endpoint.api.param;

import java.io.Serializable;
import java.util.List;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class KickingRuleParam implements Serializable {

  private static final long serialVersionUID = 1L;

  private String cname;
  private Long uid;
  private String ip;
  private Long timeInSeconds;
  private List<Privileges> privileges;

  public enum Privileges {
    join_channel,
    publish_audio,
    publish_video
  }

}
