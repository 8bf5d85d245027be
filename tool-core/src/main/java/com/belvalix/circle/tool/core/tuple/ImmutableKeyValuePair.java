/*
 * Holds an unmodifiable key and value as a serializable record, with a factory and a helper that
 * splits text on a regex into its first two parts.
 */
package com.belvalix.circle.tool.core.tuple;

import java.io.Serializable;

public record ImmutableKeyValuePair<K, V>(K key, V value) implements Serializable {

    private static final long serialVersionUID = 1L;

    public static <K, V> ImmutableKeyValuePair<K, V> of(K key, V value) {
        return new ImmutableKeyValuePair<>(key, value);
    }

    /**
     * Only the first two split parts are kept, so "a=b=c" on "=" gives ("a", "b"), while "a="
     * gives ("a", null) because split drops trailing empty parts.
     */
    public static ImmutableKeyValuePair<String, String> splitFirstKeyVal(String str, String regex) {
        if (str == null || str.isBlank()) {
            return ImmutableKeyValuePair.of("", "");
        }
        if (regex == null || regex.isBlank()) {
            throw new IllegalArgumentException("regex isBlank.");
        }
        String[] array = str.split(regex);
        if (array.length == 1) {
            return ImmutableKeyValuePair.of(array[0], null);
        }
        // Reached when split yields no parts, as when "=" is split on "=".
        if (array.length < 2) {
            return ImmutableKeyValuePair.of("", "");
        }
        return ImmutableKeyValuePair.of(array[0], array[1]);
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
