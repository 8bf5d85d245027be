/*
 * A no-argument function that returns a value, usable as a lambda target.
 */
package com.belvalix.circle.tool.core.func;

@FunctionalInterface
public interface VoidCallable<R> {

    R apply();
}
