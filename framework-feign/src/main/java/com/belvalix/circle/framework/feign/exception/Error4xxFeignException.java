/*
 * Unchecked exception with a no-argument constructor and a message constructor, and no added
 * state.
 */
package com.belvalix.circle.framework.feign.exception;

/**
 * 不进行重试的4xx系列异常.
 */
public class Error4xxFeignException extends RuntimeException {

    public Error4xxFeignException() {
    }

    public Error4xxFeignException(String message) {
        super(message);
    }
}
