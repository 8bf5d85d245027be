/*
 * Returns a user's id, name, avatar and balance, mapping the Java fields to snake_case JSON keys.
 * The balance field has no annotation because its name already matches.
 */
package com.belvalix.circle.component.game.baishun.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaishunUserProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("user_id")
    private String userId;

    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("user_avatar")
    private String userAvatar;

    /**
     * BigDecimal keeps the balance exact instead of rounding it through floating point.
     */
    private BigDecimal balance;

}
