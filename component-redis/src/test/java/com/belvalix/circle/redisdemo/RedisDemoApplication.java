/*
 * Supplies the beans the Redis tests drive: a PriceService with cached methods, a NightlyJob whose
 * methods run under @TaskCacheLock, and SessionExpiry, which records keys reported by the
 * expired-key listener. Counters and latches on these beans let the tests see how often a body
 * really ran, and when.
 */
package com.belvalix.circle.redisdemo;

import com.belvalix.circle.component.redis.annotation.TaskCacheLock;
import com.belvalix.circle.component.redis.listener.RedisKeyExpiredMessageListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.stereotype.Component;

/**
 * A using application for the Redis tests: a cached service, a scheduled-style job guarded by
 * {@link TaskCacheLock}, and a listener for expired keys.
 */
@SpringBootApplication
@EnableCaching
public class RedisDemoApplication {

    @Component
    public static class PriceService {

        /**
         * Counts real executions; calls answered from the cache skip the body and leave it
         * unchanged.
         */
        final AtomicInteger lookups = new AtomicInteger();

        /**
         * key = "#sku" makes the sku itself the key, so the entry lands at prices::tea.
         */
        @Cacheable(cacheNames = "prices", key = "#sku")
        public Price price(String sku) {
            lookups.incrementAndGet();
            return new Price(sku, 100L + sku.length());
        }

        @Cacheable(cacheNames = "labels", keyGenerator = "simpleKeyGenerator")
        public String label(String first, String second) {
            return first + "|" + second;
        }

        public int lookups() {
            return lookups.get();
        }
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Price {
        private String sku;
        private Long cents;
    }

    @Component
    public static class NightlyJob {

        /**
         * Counted down on entry, so the test knows the lock is already held.
         */
        final CountDownLatch running = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();

        @TaskCacheLock(key = "nightly", expireSecond = 30, freed = true)
        public String run() throws InterruptedException {
            runs.incrementAndGet();
            running.countDown();
            // Keeps the lock held for 500 ms while the test makes its second call.
            Thread.sleep(500);
            return "done";
        }

        @TaskCacheLock(key = "failing", freed = true)
        public String fail() {
            throw new IllegalStateException("job failed");
        }

        public void awaitRunning() throws InterruptedException {
            // Waits at most 5 seconds and does not report a timeout.
            running.await(5, TimeUnit.SECONDS);
        }

        public int runs() {
            return runs.get();
        }
    }

    @Component
    public static class SessionExpiry implements RedisKeyExpiredMessageListener {

        /**
         * A copy-on-write list, since onMessage may run on another thread while the test thread
         * reads.
         */
        final List<String> expired = new CopyOnWriteArrayList<>();

        @Override
        public String listenerKey() {
            // Only expired keys matching session:* are delivered here; other:42 is not.
            return "session:*";
        }

        @Override
        public void onMessage(String key) {
            expired.add(key);
        }

        public boolean await(String key) throws InterruptedException {
            // Polls up to 30 times at 100 ms, about three seconds in all.
            for (int i = 0; i < 30 && !expired.contains(key); i++) {
                TimeUnit.MILLISECONDS.sleep(100);
            }
            return expired.contains(key);
        }
    }
}
