/*
 * Keeps idempotency records and per-id locks in two concurrent maps inside this process, so they
 * are lost on restart and not shared between instances. A save overwrites any record with the same
 * id, and a lock is created on the first request for an id and then kept for later calls.
 */
package com.belvalix.circle.app;

import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentRecord;
import com.belvalix.circle.framework.web.annotation.idempotent.IdempotentStorage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import org.springframework.stereotype.Component;

/**
 * The application's storage for @Idempotent calls: records and locks kept in this process.
 */
@Component
public class MemoryIdempotentStorage implements IdempotentStorage {

    private final Map<String, IdempotentRecord> records = new ConcurrentHashMap<>();
    private final Map<String, ReentrantLock> locks = new ConcurrentHashMap<>();

    @Override
    public void save(IdempotentRecord record) {
        records.put(record.getId(), record);
    }

    @Override
    public IdempotentRecord get(String idempotentId) {
        return records.get(idempotentId);
    }

    @Override
    public boolean lock(String idempotentId, long lockMaxWaitTime, TimeUnit unit) {
        try {
            // computeIfAbsent gives concurrent first callers the same lock for an id; tryLock
            // waits at most lockMaxWaitTime and returns false on timeout.
            return locks.computeIfAbsent(idempotentId, id -> new ReentrantLock()).tryLock(lockMaxWaitTime, unit);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up still sees it, and reports the lock
            // as not taken.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    @Override
    public void unLock(String idempotentId) {
        // The id must have been locked before, and ReentrantLock.unlock throws
        // IllegalMonitorStateException unless the calling thread holds the lock, so this must run
        // on the thread that locked.
        locks.get(idempotentId).unlock();
    }
}
