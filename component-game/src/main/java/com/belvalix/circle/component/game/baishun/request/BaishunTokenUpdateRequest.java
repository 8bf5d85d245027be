/*
 * Request to refresh a user's session token, bound from snake_case JSON. User id and ss_token are
 * required, but app id carries no validation here, unlike in the start-game request.
 */
package com.belvalix.circle.component.game.baishun.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class BaishunTokenUpdateRequest extends BaishunRequest {

    private static final long serialVersionUID = 1L;

    @JsonProperty("app_id")
    private String appId;

    @NotBlank(message = "user_id required")
    @JsonProperty("user_id")
    private String userId;

    @NotBlank(message = "ss_token required")
    @JsonProperty("ss_token")
    private String token;

}
