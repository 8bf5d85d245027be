/*
 * Maps one value of type T to a BigDecimal result.
 */
package com.belvalix.circle.tool.core.collection;

import java.math.BigDecimal;

@FunctionalInterface
public interface ToBigDecimalFunction<T> {

    BigDecimal applyAsBigDecimal(T value);

}
