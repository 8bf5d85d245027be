/*
 * Static argument checks that throw IllegalArgumentException with the given message when a
 * condition fails.
 */
package com.belvalix.circle.tool.core.lang;

import java.util.Objects;

/**
 * 断言
 */
public interface Assert {

    static void isTrue(String errorMessage, Boolean expression) {
        // A null expression counts as not true and fails.
        if (!Objects.equals(expression, Boolean.TRUE)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    static void isFalse(String errorMessage, Boolean expression) {
        // Only Boolean.TRUE fails; null passes.
        if (Objects.equals(expression, Boolean.TRUE)) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    static void notNull(String errorMessage, Object... objs) {
        // Fails when the array itself or any element is null; a call with no values passes.
        if (Objects.isNull(objs)) {
            throw new IllegalArgumentException(errorMessage);
        }
        for (Object obj : objs) {
            if (Objects.isNull(obj)) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

    static void notNotBlank(String errorMessage, String... content) {

        // Fails on a null array, a null element, or an element that String.isBlank accepts, such
        // as "  "; a call with no values passes.
        if (Objects.isNull(content)) {
            throw new IllegalArgumentException(errorMessage);
        }

        for (String cont : content) {
            if (Objects.isNull(cont) || cont.isBlank()) {
                throw new IllegalArgumentException(errorMessage);
            }
        }
    }

}
