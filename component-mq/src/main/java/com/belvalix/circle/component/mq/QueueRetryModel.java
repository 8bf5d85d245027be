/*
 * Pairs a queued payload with its retry count. The static of factory fills both fields through the
 * all-args constructor.
 */
package com.belvalix.circle.component.mq;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>
 * 简单队列消息封装重试次数
 * </p>
 *
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
public class QueueRetryModel<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Arguments follow the field order retrySize then data; a null retrySize is stored as given.
     */
    public static <T> QueueRetryModel<T> of(Integer retrySize, T data) {
        return new QueueRetryModel<>(retrySize, data);
    }

    /**
     * 重试次数
     */
    private Integer retrySize;

    /**
     * 消息数据
     */
    private T data;


}
