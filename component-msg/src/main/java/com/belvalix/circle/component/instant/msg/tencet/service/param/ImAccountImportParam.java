/*
 * Body of a single account import, serialised under the @JsonProperty keys.
 */
package com.belvalix.circle.component.instant.msg.tencet.service.param;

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
 * 导入单个账号.
 */
@Getter
@Setter
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Builder
public class ImAccountImportParam implements Serializable, RequestParam {

  private static final long serialVersionUID = 1L;

  /**
   * The test imports ids 1, 2, 3, notice and newsletter this way and then addresses those accounts
   * by this id.
   */
  @JsonProperty("UserID")
  private String userId;

  @JsonProperty("Nick")
  private String nick;

  @JsonProperty("FaceUrl")
  private String faceUrl;
}
