/*
 * Holds the balance reported after a currency change, written under the JSON key currency_balance.
 */
package com.belvalix.circle.component.game.baishun.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BaishunChangeCurrencyResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 余额
     */
    @JsonProperty("currency_balance")
    private BigDecimal currencyBalance;

}
