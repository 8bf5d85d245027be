/*
 * Unchecked exception with a no-argument constructor and a message constructor, and no added
 * state.
 */
package com.belvalix.circle.framework.feign.exception;

/**
 * 错误的消息参数, 主要用于校验.
 */
public class RcRequestException extends RuntimeException {

    public RcRequestException() {
    }

    public RcRequestException(String message) {
        super(message);
    }
}
