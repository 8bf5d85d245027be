/*
 * Jackson-mapped PayPal amount breakdown holding the item total, with Lombok supplying getters,
 * chained setters, both constructors and a builder.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class PayPalAmountBreakdownParam implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Serialized under the snake_case key item_total.
     */
    @JsonProperty(value = "item_total")
    private PayPalPurchaseUnitAmountParam itemTotal;

}
