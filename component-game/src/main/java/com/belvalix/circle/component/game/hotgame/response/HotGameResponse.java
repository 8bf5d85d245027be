/*
 * Wraps every reply as an errorCode plus an optional payload of the type each service call
 * declares.
 */
package com.belvalix.circle.component.game.hotgame.response;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * hot game 响应.
 */
@Data
@Accessors(chain = true)
public class HotGameResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 错误码
     */
    private Integer errorCode;

    /**
     * 数据
     */
    private T data;

}
