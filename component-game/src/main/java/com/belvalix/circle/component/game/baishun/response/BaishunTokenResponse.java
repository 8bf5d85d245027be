/*
 * Returns an issued token under the JSON key ss_token and its expiry under expire_date. The expiry
 * is a Long, and the class does not fix its unit.
 */
package com.belvalix.circle.component.game.baishun.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaishunTokenResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * token
     */
    @JsonProperty("ss_token")
    private String token;

    /**
     * Token 到期時間
     */
    @JsonProperty("expire_date")
    private Long expireDate;

}
