package com.belvalix.circle.component.pay.airwallex.responese;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * Deserialized from the authentication response; expires_at is kept as the raw string, so callers
 * must parse it themselves.
 */
@Data
public class AirwallexAuthLoginResponse implements Serializable {

    /**
     * Fixed version so serialized instances stay compatible while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Expiry time of the token
     */
    @JsonProperty("expires_at")
    private String expiresAt;

    /**
     * Token used to Authenticate
     */
    private String token;

}
