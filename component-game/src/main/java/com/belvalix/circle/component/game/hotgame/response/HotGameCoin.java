/*
 * Holds a coin balance returned after an update. Jackson writes responseId through
 * ToStringSerializer, so it always appears as a JSON string.
 */
package com.belvalix.circle.component.game.hotgame.response;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * HotGameCoin
 */
@Data
@Accessors(chain = true)
public class HotGameCoin implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 余额
     */
    private Long balanceCoin;

    /**
     * 响应id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String responseId;

}
