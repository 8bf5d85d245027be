/*
 * Unchecked error that IdempotentAspect throws when an @Idempotent key resolves to null or to
 * blank text.
 */
package com.belvalix.circle.framework.web.annotation.idempotent.exc;

public class IdempotentException extends RuntimeException {

    public IdempotentException() {
        super();
    }

    public IdempotentException(String message) {
        super(message);
    }

}
