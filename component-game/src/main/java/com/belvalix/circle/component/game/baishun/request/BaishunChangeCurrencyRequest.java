/*
 * Carries a provider-initiated balance change for one user in one game, with JSON names mapped to
 * snake_case and the signature fields inherited from BaishunRequest. Bean Validation requires user
 * id, session token, currency difference, game id and order id; the other fields may be absent.
 */
package com.belvalix.circle.component.game.baishun.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * game platform to propose a game money change request.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
public class BaishunChangeCurrencyRequest extends BaishunRequest {

    private static final long serialVersionUID = 1L;

    @JsonProperty("app_id")
    private String appId;

    @NotBlank(message = "user_id required")
    @JsonProperty("user_id")
    private String userId;

    @NotBlank(message = "ss_token required")
    @JsonProperty("ss_token")
    private String token;

    @NotNull(message = "currency_diff required")
    @JsonProperty("currency_diff")
    private Long currencyDiff;

    @JsonProperty("diff_msg")
    private String diffMsg;

    @NotBlank(message = "game_id required")
    @JsonProperty("game_id")
    private String gameId;

    @JsonProperty("game_round_id")
    private String gameRoundId;

    @JsonProperty("room_id")
    private String roomId;

    @JsonProperty("change_time_at")
    private Long changeTimeAt;

    @NotBlank(message = "order_id required")
    @JsonProperty("order_id")
    private String orderId;

    private String extend;

    @JsonProperty("msg_type")
    private String msgType;

}
