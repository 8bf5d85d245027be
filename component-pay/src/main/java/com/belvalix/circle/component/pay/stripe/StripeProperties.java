/*
 * Holds one API key string, with accessors and equality generated by Lombok.
 */
package com.belvalix.circle.component.pay.stripe;

import lombok.Data;

@Data
@Deprecated
public class StripeProperties {

  private String apiKey;
}
