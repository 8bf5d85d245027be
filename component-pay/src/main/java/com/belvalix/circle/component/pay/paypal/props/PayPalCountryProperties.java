/*
 * Lombok data bean holding one country's PayPal settings: Chinese and English names, country code,
 * exchange rate, currency, and Double bounds named min and max.
 */
package com.belvalix.circle.component.pay.paypal.props;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class PayPalCountryProperties {

    private String zhName;

    private String englishName;

    private String countryCode;

    /**
     * 汇率
     */
    private BigDecimal exchangeRate;

    /**
     * 货币
     */
    private String currency;

    private Double min;
    private Double max;
}
