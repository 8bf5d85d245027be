/*
 * One line item of a PayPal purchase, shaped for Jackson JSON serialization. Lombok supplies
 * getters, chained setters, a builder and both constructors.
 */
package com.belvalix.circle.component.pay.paypal;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class PayPalPurchaseProductParam implements Serializable {

  @Serial
  private static final long serialVersionUID = 1L;

  private String name;

  /**
   * Written to JSON as a string, so a quantity of 3 is emitted as "3" rather than the number 3.
   */
  @JsonSerialize(using = ToStringSerializer.class)
  private Long quantity;

  /**
   * Serialized under the snake_case key unit_amount, as a nested amount object holding the
   * per-unit price.
   */
  @JsonProperty(value = "unit_amount")
  private PayPalPurchaseUnitAmountParam unitAmount;

  private String description;
}
