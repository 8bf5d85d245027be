/*
 * Immutable pair of a sorted-set member and its score. It is created only through of and compared
 * by both parts.
 */
package com.belvalix.circle.component.redis.service;

import java.io.Serial;
import java.io.Serializable;
import java.util.Objects;

/**
 * 有序集合的元素与分数.
 */
public final class ZsetTypedTuple<V> implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    private final V value;

    private final Double score;

    private ZsetTypedTuple(V value, Double score) {
        this.value = value;
        this.score = score;
    }

    public static <V> ZsetTypedTuple<V> of(V value, Double score) {
        return new ZsetTypedTuple<>(value, score);
    }

    public V getValue() {
        return value;
    }

    public Double getScore() {
        return score;
    }

    @Override
    public boolean equals(Object o) {
        // Both parts count, so ("ann", 3.0) and ("ann", 4.5) are unequal and can both sit in one
        // HashSet; null parts compare equal through Objects.equals.
        return o instanceof ZsetTypedTuple<?> that && Objects.equals(value, that.value)
            && Objects.equals(score, that.score);
    }

    @Override
    public int hashCode() {
        // Hashes the same two parts that equals compares, so equal tuples get equal hash codes.
        return Objects.hash(value, score);
    }

    @Override
    public String toString() {
        return "ZsetTypedTuple{value=" + value + ", score=" + score + '}';
    }
}
