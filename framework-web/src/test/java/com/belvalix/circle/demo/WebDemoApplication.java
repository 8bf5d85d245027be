/*
 * Starts the demo web application with Feign clients enabled and an in-memory idempotent storage.
 * The storage keeps saved records by id and one reentrant lock per id in concurrent maps.
 */
package com.belvalix.circle.demo;

import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentRecord;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;

/**
 * A using application for the web tests: its controller, a Feign client back to itself and an
 * in-memory idempotent storage.
 */
@SpringBootApplication
@EnableFeignClients
public class WebDemoApplication {

    @Bean
    IdempotentStorage idempotentStorage() {
        Map<String, IdempotentRecord> records = new ConcurrentHashMap<>();
        // Locks are created on first use by computeIfAbsent and never removed, so each id keeps
        // one lock for the life of the application.
        Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();
        return new IdempotentStorage() {
            public void save(IdempotentRecord record) {
                records.put(record.getId(), record);
            }

            public IdempotentRecord get(String id) {
                return records.get(id);
            }

            public boolean lock(String id, long wait, TimeUnit unit) {
                try {
                    // A wait of 0 makes tryLock return at once; an interrupt while waiting is
                    // reported as not locked.
                    return locks.computeIfAbsent(id, k -> new ReentrantLock()).tryLock(wait, unit);
                } catch (InterruptedException e) {
                    return false;
                }
            }

            public void unLock(String id) {
                // ReentrantLock only lets its owning thread unlock, so unLock must run on the
                // thread that locked this id, after a lock call created its entry.
                locks.get(id).unlock();
            }
        };
    }
}
