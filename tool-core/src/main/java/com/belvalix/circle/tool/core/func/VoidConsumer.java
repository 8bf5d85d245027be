/*
 * A no-argument action that returns nothing, usable as a lambda target.
 */
package com.belvalix.circle.tool.core.func;

@FunctionalInterface
public interface VoidConsumer {

    void accept();
}
