/*
 * Holds four string settings that Jackson writes and reads under snake_case JSON keys, with Lombok
 * generating accessors, constructors and a builder.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Chained accessors make each setter return this, so setters can be strung together.
 */
@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PayPalApplicationContextParam implements Serializable {

    private static final long serialVersionUID = 1;
    @JsonProperty(value = "brand_name")
    private String brandName;

    @JsonProperty(value = "cancel_url")
    private String cancelUrl;

    @JsonProperty(value = "return_url")
    private String returnUrl;

    /**
     * Kept as a free-form string; no value is checked here.
     */
    @JsonProperty(value = "shipping_preference")
    private String shippingPreference;

}
