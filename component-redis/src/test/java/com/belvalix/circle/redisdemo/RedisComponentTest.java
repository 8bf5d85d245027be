/*
 * Starts a redis-server on a free port before the context is built and points
 * spring.data.redis.port at it. The tests then exercise RedisService and the beans of
 * RedisDemoApplication against that server. The class properties turn on the key-expiry listener
 * and give the prices cache a 120-second expiry. All tests share the one server, and each test
 * works on its own keys.
 */
package com.belvalix.circle.redisdemo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvalix.circle.component.redis.service.RedisService;
import com.belvalix.circle.component.redis.service.ZsetTypedTuple;
import com.belvalix.circle.stubs.RedisServerProcess;
import com.belvalix.circle.stubs.StubServers;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * R1 RedisService operations, R2 Spring Cache, R3 @TaskCacheLock, R4 key-expiry events, against a
 * real redis-server.
 */
@SpringBootTest(properties = {"red-circle.redis.enable-key-listener=true", "red-circle.redis.init-expiry.prices=120"})
class RedisComponentTest {

    static final int PORT = StubServers.freePort(0);

    @DynamicPropertySource
    static void redis(DynamicPropertyRegistry registry) throws Exception {
        // Runs in the static @DynamicPropertySource method, so the server is up before the Redis
        // connection settings are read.
        RedisServerProcess.start(PORT);
        registry.add("spring.data.redis.port", () -> PORT);
    }

    @Autowired
    RedisService redis;

    @Autowired
    RedisDemoApplication.PriceService prices;

    @Autowired
    RedisDemoApplication.NightlyJob job;

    @Autowired
    RedisDemoApplication.SessionExpiry sessions;

    @Test
    void stringsCountersAndExpiry() {
        redis.setString("user:1", Map.of("name", "ann", "id", 7L));
        // The Long 7 comes back as the string "7", so numbers inside a stored object read back as
        // text when the target type is Map.
        assertEquals(Map.of("name", "ann", "id", "7"), redis.getStringToObject("user:1", Map.class));
        // hits does not exist yet, so increment counts from 0 to 3, and decrement then gives 2.
        assertEquals(3L, redis.increment("hits", 3));
        assertEquals(2L, redis.decrement("hits"));
        assertEquals(2L, redis.getStringToLong("hits"));
        assertTrue(redis.setIfAbsent("once", "a"));
        // The second setIfAbsent fails and leaves "a" in place.
        assertFalse(redis.setIfAbsent("once", "b"));
        redis.setString("flag", true, 60, TimeUnit.SECONDS);
        assertTrue(redis.getStringToBool("flag"));
        // getExpire is the remaining lifetime, which stays positive while the 60-second expiry
        // runs.
        assertTrue(redis.getExpire("flag") > 0);
        assertTrue(redis.delete("flag"));
        assertNull(redis.getString("flag"));
    }

    @Test
    void listsSetsAndHashes() {
        redis.listPushAll("queue", List.of("a", "b", "c"));
        // listPushAll appends at the tail and listUnshift adds at the head, giving z, a, b, c.
        redis.listUnshift("queue", "z");
        assertEquals(List.of("z", "a", "b", "c"), redis.listGet("queue", 0, -1));
        // listPop takes two items from the tail in pop order, c and then b, leaving z and a.
        assertEquals(List.of("c", "b"), redis.listPop("queue", 2));
        assertEquals(2L, redis.listSize("queue"));

        assertEquals(2L, redis.setAdd("tags", "x", "y"));
        assertTrue(redis.setHasKey("tags", "x"));
        assertEquals(1L, redis.setRemove("tags", "x"));

        redis.hashPutAll("profile", Map.of("name", "ann", "vip", true));
        assertEquals("ann", redis.hashGet("profile", "name"));
        assertTrue(redis.hashGetBool("profile", "vip"));
        // level is missing, so hashIncr starts it at 0 and returns 5.
        assertEquals(5L, redis.hashIncr("profile", "level", 5));
        assertEquals(Set.of("name", "vip", "level"), redis.hashKeys("profile"));
        // Values come back in the order asked for, a missing field as null, dropped by the object form.
        assertEquals(Arrays.asList("true", null, "ann", "true"),
            redis.hashMultiGetToString("profile", List.of("vip", "none", "name", "vip")));
        assertEquals(List.of(true), redis.hashMultiGetToObject("profile", List.of("vip", "none"), Boolean.class));
    }

    @Test
    void sortedSetsBitmapsLocksAndScripts() throws Exception {
        redis.zsetAdd("board", List.of(ZsetTypedTuple.of("ann", 3.0), ZsetTypedTuple.of("bo", 7.0)));
        // Adding 1.5 to 3.0 gives ann a score of 4.5.
        redis.zsetIncrementScore("board", "ann", 1.5);
        assertEquals(Set.of(ZsetTypedTuple.of("ann", 4.5), ZsetTypedTuple.of("bo", 7.0)),
            redis.zsetGetWithScores("board", 0, -1));
        // The reverse range 0..0 is the single highest score, bo at 7.0.
        assertEquals(Set.of("bo"), redis.zsetGetReverseRange("board", 0, 0));
        assertEquals(List.of(4.5, 7.0), redis.zsetGetScore("board", "ann", "bo"));
        List<String> names = List.of("f", "e", "d", "c", "b", "a", "g", "h");
        redis.zsetAdd("ranks", IntStream.range(0, names.size())
            .mapToObj(i -> ZsetTypedTuple.<Object>of(names.get(i), (double) i)).toList());
        // Scores 0 to 7 follow the list order, not alphabetical order, so equality with names
        // shows that members come back sorted by score and keep that order.
        assertEquals(names, redis.zsetGetWithScores("ranks", 0, -1).stream().map(ZsetTypedTuple::getValue).toList());

        // setBitmaps reports the bit's previous state, as SETBIT does.
        assertFalse(redis.setBitmaps("signed", 5L));
        assertTrue(redis.setBitmaps("signed", 5L));
        assertTrue(redis.existsBitmaps("signed", 5L));
        assertFalse(redis.existsBitmaps("signed", 6L));
        // Only bit 5 is set, so the count is 1.
        assertEquals(1L, redis.getBitmapsCount("signed"));
        assertEquals(1L, redis.execute("return redis.call('GETBIT', KEYS[1], ARGV[1])", Long.class, List.of("signed"), "5"));

        assertTrue(redis.lock("order-9", 30));
        assertFalse(redis.lock("order-9", 30));
        redis.unlock("order-9");
        assertTrue(redis.lock("order-9", 30));
        // A lock that expired and was taken by another caller is not released by its first holder.
        assertTrue(redis.lock("order-7", 1));
        TimeUnit.MILLISECONDS.sleep(1100);
        // supplyAsync takes the expired lock on a pool thread, which acts as the other caller.
        assertTrue(CompletableFuture.supplyAsync(() -> redis.lock("order-7", 30)).get());
        redis.unlock("order-7");
        // The pool thread's lock is still held after the first holder's unlock, so this lock
        // attempt fails.
        assertFalse(redis.lock("order-7", 30));

        // INCRBY on the absent key lua starts from 0 and returns 8.
        assertEquals(8L, redis.execute("return redis.call('INCRBY', KEYS[1], ARGV[1])", Long.class, List.of("lua"), "8"));
    }

    @Test
    void cachedMethodRunsOnceWithConfiguredTtl() {
        // price adds the sku length to 100; "tea" has 3 letters, giving 103.
        assertEquals(103L, prices.price("tea").getCents());
        assertEquals(103L, prices.price("tea").getCents());
        // The second call is answered from the cache, so the method body ran once.
        assertEquals(1, prices.lookups());
        // The entry is stored under the cache name, "::", and the key.
        long ttl = redis.getExpire("prices::tea");
        // The upper bound is the configured 120 seconds; the lower bound leaves room for time
        // passing.
        assertTrue(ttl > 60 && ttl <= 120, "ttl " + ttl);
        // Generated keys keep the arguments apart and take nulls.
        assertEquals("4|2", prices.label("4", "2"));
        // Joined as plain text, "4","2" and "42","" would both give "42"; the distinct results
        // show that each pair got its own cache entry.
        assertEquals("42|", prices.label("42", ""));
        assertEquals("42|null", prices.label("42", null));
    }

    @Test
    void taskCacheLockLetsOneOfTwoRunsThrough() throws Exception {
        // The first run starts on a pool thread and holds the nightly lock while it sleeps.
        CompletableFuture<String> first = CompletableFuture.supplyAsync(() -> run());
        // Waits until the first run is inside the method, so the lock is already taken.
        job.awaitRunning();
        // The second call finds the lock held and returns null without running the body.
        assertNull(job.run());
        assertEquals("done", first.get(5, TimeUnit.SECONDS));
        assertEquals(1, job.runs());
        // With freed = true the lock was released when the first run returned, so a later call
        // runs again.
        assertEquals("done", job.run());
        // An exception from a guarded method reaches the caller.
        assertThrows(IllegalStateException.class, job::fail);
    }

    // Wraps InterruptedException because a supplier passed to supplyAsync cannot throw checked
    // exceptions.
    private String run() {
        try {
            return job.run();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void expiredKeysReachTheListener() throws Exception {
        redis.setString("session:42", "x", 1, TimeUnit.SECONDS);
        redis.setString("other:42", "x", 1, TimeUnit.SECONDS);
        assertTrue(sessions.await("session:42"));
        // other:42 does not match the listener's session:* pattern, so await gives up after about
        // three seconds.
        assertFalse(sessions.await("other:42"));
    }
}
