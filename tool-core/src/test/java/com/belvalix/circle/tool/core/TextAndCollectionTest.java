/*
 * Checks string helpers, list merge and partition, argument checks that take the message first,
 * and splitting a key-value pair on its first separator.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.tool.core.collection.CollectionUtils;
import com.belvalix.circle.tool.core.lang.Assert;
import com.belvalix.circle.tool.core.text.StringUtils;
import com.belvalix.circle.tool.core.tuple.ImmutableKeyValuePair;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

/**
 * T3: text, collections, asserts and tuples.
 */
class TextAndCollectionTest {

    @Test
    void textHelpers() {
        assertEquals("Hi Ann", StringUtils.replaceParam("Hi ${name}", Map.of("name", "Ann")));
        // With ten digits, the first four and the last four are kept and the two digits between
        // them are masked.
        assertEquals("1234**7890", StringUtils.hideCardNo("1234567890"));
        // Hyphen and underscore separators count as the same language tag, and an empty tag does
        // not match.
        assertTrue(StringUtils.isSameLanguage("zh-CN", "zh_CN"));
        assertFalse(StringUtils.isSameLanguage("", "en"));
        // Blank input gives null, not an empty list.
        assertNull(StringUtils.splitToList(" ", ","));
        assertEquals(List.of("a", "b"), StringUtils.splitToList("a,b", StringUtils.SYMBOL_COMMA));
        assertEquals("fallback", StringUtils.isBlankOrElse("  ", "fallback"));
        // Duplicates are removed and first-seen order is kept, so b|a|b|c becomes b|a|c.
        assertEquals("b|a|c", StringUtils.distinctStr("b|a|b|c", StringUtils.SYMBOL_VERTICAL_BAR));
    }

    @Test
    void collectionHelpers() {
        // Merging by first character keeps the first list's element when keys collide, so a2 is
        // dropped.
        assertEquals(List.of("a1", "b1"), CollectionUtils.merge(s -> s.charAt(0), List.of("a1", "b1"), List.of("a2")));
        // With a chunk size of 2, three elements leave a shorter last chunk.
        assertEquals(List.of(List.of(1, 2), List.of(3)), CollectionUtils.partition(List.of(1, 2, 3), 2));
        assertTrue(CollectionUtils.isEmpty((List<?>) null));
    }

    @Test
    void assertsAreMessageFirst() {
        // The message comes first and the values to check follow it; when no value is blank,
        // nothing is thrown.
        Assert.notNotBlank("unused", "a", "b");
        IllegalArgumentException blank = assertThrows(IllegalArgumentException.class,
            () -> Assert.notNotBlank("name required", "a", " "));
        assertEquals("name required", blank.getMessage());
        assertThrows(IllegalArgumentException.class, () -> Assert.notNull("x", "a", null));
        // A null condition counts as a failed check.
        assertThrows(IllegalArgumentException.class, () -> Assert.isTrue("x", null));
    }

    @Test
    void keyValuePairSplitsOnFirstSeparator() {
        assertEquals(ImmutableKeyValuePair.of("uid", "42"), ImmutableKeyValuePair.splitFirstKeyVal("uid=42", "="));
        // Without the separator the value is null; null input gives empty strings for both parts.
        assertEquals(ImmutableKeyValuePair.of("uid", null), ImmutableKeyValuePair.splitFirstKeyVal("uid", "="));
        assertEquals(ImmutableKeyValuePair.of("", ""), ImmutableKeyValuePair.splitFirstKeyVal(null, "="));
    }
}
