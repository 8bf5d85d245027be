/*
 * Request body for creating a PayPal order, mapped by Jackson with snake_case keys and carrying
 * Bean Validation constraints on intent and purchase units.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 下订单
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
@Accessors(chain = true)
@Builder
public class PayPalPlaceAnOrderParam implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * intent, 表示是否立马支付 Taking money
     */
    @NotBlank(message = "intent not blank")
    private String intent;

    @NotEmpty(message = "purchase_units not empty")
    @JsonProperty(value = "purchase_units")
    private List<PayPalPurchaseUnitParam> purchaseUnits;

    /**
     * Optional, since it has no constraint, and sent as application_context.
     */
    @JsonProperty(value = "application_context")
    private PayPalApplicationContextParam applicationContext;

}
