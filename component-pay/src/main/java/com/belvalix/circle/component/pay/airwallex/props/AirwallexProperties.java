package com.belvalix.circle.component.pay.airwallex.props;

import com.belvalix.circle.component.pay.airwallex.AirwallexApi;

import java.util.Map;

import lombok.Data;

/**
 * Lombok generates getters and setters, including getApiUrl() returning the map, which coexists
 * with the one-argument overload below.
 */
@Data
public class AirwallexProperties {

    /**
     * Paired with apiKey when requesting an authentication token.
     */
    private String clientId;
    /**
     * Sent only when requesting a token; later calls use the returned token instead.
     */
    private String apiKey;
    private String baseUrl;
    /**
     * Keyed by AirwallexApi; each value is a path appended directly to baseUrl, so one of them
     * must supply the joining slash.
     */
    private Map<AirwallexApi, String> apiUrl;

    /**
     * Full URL of the given API: base URL followed by the configured path.
     */
    public String getApiUrl(AirwallexApi api) {
        // An API with no configured path yields baseUrl followed by "null", and a null apiUrl map
        // throws; both parts are concatenated with no separator added.
        return this.baseUrl + apiUrl.get(api);
    }
}
