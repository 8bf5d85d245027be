/*
 * Result payload of a coin update: an event id and the balance, held as a BigDecimal rather than
 * the Long coin used elsewhere. Setters return this for chaining, and Lombok adds getters, equals,
 * hashCode and toString.
 */
package com.belvalix.circle.component.game.hkys.response;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class UpdateUserCoinResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String eventId;

    private BigDecimal balance;

    public UpdateUserCoinResponse setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public UpdateUserCoinResponse setBalance(BigDecimal balance) {
        this.balance = balance;
        return this;
    }
}
