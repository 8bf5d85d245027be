/*
 * Carries a user-profile query as JSON with snake_case keys. When Bean Validation runs, user_id
 * and ss_token must be non-blank, while app_id, client_ip and game_id may be left out.
 */
package com.belvalix.circle.component.game.baishun.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
public class BaishunUserProfileRequest extends BaishunRequest {

    private static final long serialVersionUID = 1L;

    @JsonProperty("app_id")
    private String appId;

    @NotBlank(message = "user_id required")
    @JsonProperty("user_id")
    private String userId;

    /**
     * token
     */
    @NotBlank(message = "ss_token required")
    @JsonProperty("ss_token")
    private String token;

    /**
     * 客户端ip
     */
    @JsonProperty("client_ip")
    private String clientIp;

    /**
     * 游戏编号
     */
    @JsonProperty("game_id")
    private String gameId;

}
