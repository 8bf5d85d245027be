/*
 * Holds one country's settings as a Lombok bean with generated accessors: names, country code,
 * exchange rate, currency, and min and max values.
 */
package com.belvalix.circle.component.pay.paymax.props;

import java.math.BigDecimal;
import lombok.Data;

@Data
@Deprecated
public class PayMaxCountryProperties {

  private String zhName;
  private String englishName;
  private String countryCode;
  private BigDecimal exchangeRate;
  private String currency;
  private Double min;
  private Double max;
}
