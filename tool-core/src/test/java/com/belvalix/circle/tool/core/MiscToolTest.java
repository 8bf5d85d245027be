/*
 * Exercises assorted static helpers of the tool core module, one group per test: weighted random
 * sampling, stream reading and regex constants, generic type lookup, type conversion that
 * tolerates nulls, object null checks, id generation, client IP extraction from headers, filtering
 * of sort field names, and named worker threads. Each test calls the helpers directly and asserts
 * on what they return. The thread test instead waits on a future that is completed inside the
 * worker, so it can inspect the thread that ran the task.
 */
package com.belvalix.circle.tool.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.tool.core.file.FileUtils;
import com.belvalix.circle.tool.core.net.IPvUtils;
import com.belvalix.circle.tool.core.obj.ObjectUtils;
import com.belvalix.circle.tool.core.parse.DataTypeUtils;
import com.belvalix.circle.tool.core.reflect.ReflectionUtils;
import com.belvalix.circle.tool.core.regex.RegexPasswordConstant;
import com.belvalix.circle.tool.core.sequence.IdWorkerUtils;
import com.belvalix.circle.tool.core.sql.AntiSQLFilter;
import com.belvalix.circle.tool.core.thread.ThreadPoolManager;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

/**
 * T9 weighted random, T10 files/regex/generic types, T12 ids, conversion, threads and helpers.
 */
class MiscToolTest {

    @Test
    void aliasMethodFollowsWeights() {
        // A mutable list is passed so the next assertion can show that the constructor leaves the
        // caller's weights unchanged.
        List<Double> weights = new ArrayList<>(List.of(0.0, 0.75, 0.25));
        // A fixed seed makes the 4000 draws below repeatable.
        AliasMethod alias = new AliasMethod(weights, new java.util.Random(7));
        assertEquals(List.of(0.0, 0.75, 0.25), weights);
        // Also builds one with the default random source from a list that cannot be changed, which
        // must not throw.
        new AliasMethod(List.of(0.5, 0.25, 0.25));
        int[] counts = new int[3];
        IntStream.range(0, 4000).forEach(i -> counts[alias.next()]++);
        // Weight 0.0 means index 0 is never drawn; 0.75 against 0.25 expects about 3000 against
        // 1000 draws, so asking only for more than twice as many on index 1 leaves room for
        // chance.
        assertEquals(0, counts[0]);
        assertTrue(counts[1] > 2 * counts[2]);
        // An empty weight list is rejected.
        assertThrows(IllegalArgumentException.class, () -> new AliasMethod(new ArrayList<>()));
        // main is run only to check that it completes without throwing.
        AliasMethod.main(new String[0]);
    }

    @Test
    void filesRegexAndGenericTypes() throws Exception {
        assertEquals("a\nb", FileUtils.readText(new ByteArrayInputStream("a\nb".getBytes(StandardCharsets.UTF_8))));
        assertTrue("abcd".matches(RegexPasswordConstant.STRING));
        assertFalse("ab_^".matches(RegexPasswordConstant.STRING));
        assertTrue("ab12!".matches(RegexPasswordConstant.PASSWORD));
        assertFalse("ab".matches(RegexPasswordConstant.PASSWORD));

        // Local generic classes let the lookup resolve type argument 1 of Converter from
        // StringToLong's declared superclass, giving Long; String does not extend Converter, so
        // that lookup throws.
        abstract class Converter<S, T> {
        }
        class StringToLong extends Converter<String, Long> {
        }
        assertEquals(Long.class, ReflectionUtils.getSuperClassGenericType(StringToLong.class, Converter.class, 1));
        assertThrows(IllegalArgumentException.class,
            () -> ReflectionUtils.getSuperClassGenericType(String.class, Converter.class, 0));
    }

    @Test
    void dataTypesAreNullSafe() {
        // Surrounding spaces are trimmed before parsing, and text that is not a number gives null
        // instead of an exception.
        assertEquals(42L, DataTypeUtils.toLong(" 42 "));
        assertEquals(7L, DataTypeUtils.toLong(7));
        assertNull(DataTypeUtils.toLong("x"));
        assertNull(DataTypeUtils.toInteger(""));
        assertEquals(786824405, DataTypeUtils.toInteger("786824405"));
        // The two-argument form returns the default only when no value can be read; a readable "3"
        // wins over the default 1.
        assertEquals(1, DataTypeUtils.toInteger(null, 1));
        assertEquals(3, DataTypeUtils.toInteger("3", 1));
        // Upper-case "TRUE" is accepted and "0" reads as false, while an unknown word gives null.
        assertTrue(DataTypeUtils.toBoolean("TRUE"));
        assertFalse(DataTypeUtils.toBoolean("0"));
        assertNull(DataTypeUtils.toBoolean("maybe"));
        assertTrue(DataTypeUtils.toBoolean(null, true));
        assertEquals("5", DataTypeUtils.toString(5L));
    }

    @Test
    void objectChecksLookAtEveryElement() {
        // A null varargs array counts as null, and a single null element is enough for isNull to
        // be true.
        assertTrue(ObjectUtils.isNull((Object[]) null));
        assertTrue(ObjectUtils.isNull("a", null));
        assertFalse(ObjectUtils.isNull("a", 1));
        assertTrue(ObjectUtils.isNotNull("a"));
        assertFalse(ObjectUtils.isNotNull((Object) null));
        assertTrue(ObjectUtils.isEmpty(new String[0]));
        assertFalse(ObjectUtils.isEmpty(new String[]{"a"}));
    }

    @Test
    void idsAreUniqueAndOrdered() {
        Set<Long> ids = new HashSet<>();
        long previous = 0;
        // Each id must be larger than the one before it, and the set confirms there are no
        // duplicates over 10000 calls on one thread.
        for (int i = 0; i < 10000; i++) {
            long id = IdWorkerUtils.getId();
            assertTrue(id > previous);
            previous = id;
            ids.add(id);
        }
        assertEquals(10000, ids.size());
        assertTrue(IdWorkerUtils.getIdStr().matches("\\d+"));
        assertTrue(IdWorkerUtils.get32UUID().matches("[0-9a-f]{32}"));
    }

    @Test
    void clientIpAndSortFieldsAndThreads() throws Exception {
        // The "unknown" value in the first header is skipped, and from the comma-separated list in
        // the next header only the first address is taken.
        Map<String, String> headers = Map.of("X-Forwarded-For", "unknown", "X-Real-IP", "10.1.2.3, 10.0.0.1");
        Function<String, String> byName = headers::get;
        assertEquals("10.1.2.3", IPvUtils.getIpAddr(byName, () -> "127.0.0.1"));
        // When no header has a value, the address from the supplier is used as the fallback.
        assertEquals("127.0.0.1", IPvUtils.getIpAddr(name -> null, () -> "127.0.0.1"));

        assertNull(AntiSQLFilter.getSafeValues(null));
        // Only the plain and the dotted field names are kept, in their original order; the two
        // entries with other characters are removed.
        assertArrayEquals(new String[]{"name", "t.created_at"},
            AntiSQLFilter.getSafeValues(new String[]{"name", "id;drop table x", "t.created_at", "1=1 or"}));

        // The future is completed from inside the task, so get with a timeout both waits for the
        // run and returns the thread that ran it, whose name and daemon flag are then checked.
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        ThreadPoolManager.getInstance().newThreadRun("worker-x", () -> ran.complete(Thread.currentThread()));
        Thread thread = ran.get(5, TimeUnit.SECONDS);
        assertEquals("worker-x", thread.getName());
        assertTrue(thread.isDaemon());
    }
}
